/*
 * Writes a callback's single argument into one MutableState, and classId decides how the argument
 * is read. Depending on the id, the argument is treated as a string, a focus flag, a GridSort or
 * layout coordinates. Every id not listed is treated as a WatchFilter. Because the state is typed
 * Any?, readers must cast it to the type their id writes.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.WatchFilter
import kotlin.jvm.internal.Lambda

internal class LoginStateCallback(
    private val secretKey: MutableState<Any?>,
    private val classId: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    private fun updateText(s: String) {
        secretKey.value = s
    }

    override fun invoke(p1: Any?): Any? {
        val unit = kotlin.Unit
        val i = classId
        val state = secretKey
        when (i) {
            0, 2, 5, 6, 7, 8, 10 -> {
                updateText(p1 as String)
                return unit
            }
            1 -> {
                val state1 = p1 as FocusState
                // Only the Boolean hasFocus is stored, not the FocusState itself.
                state.value = state1.hasFocus
                return unit
            }
            3, 11 -> {
                val sort = p1 as GridSort
                state.value = sort
                return unit
            }
            9 -> {
                val coordinates = p1 as LayoutCoordinates
                state.value = coordinates
                return unit
            }
            else -> {
                val filter = p1 as WatchFilter
                state.value = filter
                return unit
            }
        }
    }
}
