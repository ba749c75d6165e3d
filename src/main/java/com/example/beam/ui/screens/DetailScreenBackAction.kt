/*
 * Handles a back action, where classId chooses how pendingReturn and backActionRail change. Every
 * branch increments backActionSeq, so observers see a new action even when the stored values stay
 * the same.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class DetailScreenBackAction(
    private val classId: Int,
    private val pendingReturn: MutableState<Any?>,
    private val backActionRail: MutableState<Any?>,
    private val backActionSeq: MutableIntState
) : () -> Unit {
    override operator fun invoke(): Unit {
        when (classId) {
            0 -> {
                pendingReturn.value = null
                backActionRail.value = null
                backActionSeq.intValue++
            }
            1 -> {
                // Copies the pending return into backActionRail without clearing it.
                backActionRail.value = pendingReturn.value
                backActionSeq.intValue++
            }
            else -> {
                // All other ids store false, not null, in both states.
                pendingReturn.value = false
                backActionRail.value = false
                backActionSeq.intValue++
            }
        }
    }
}
