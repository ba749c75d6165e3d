/*
 * Three small callbacks over two Boolean flags. With 0, the show menu closes. With 1, the second
 * flag is set only while the first is false. With any other id, the first flag is set and the
 * second cleared.
 */
package com.example.beam

import androidx.compose.runtime.MutableState

class AppNavigationWatchedAction(private val showMenuTarget: MutableState<Boolean>, private val showMenuOnDetail: MutableState<Boolean>, private val classId: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                closeShowMenu(showMenuTarget, showMenuOnDetail)
                return Unit
            }
            1 -> {
                // For example, if showMenuTarget is already true, nothing changes.
                if (!showMenuTarget.value) {
                    showMenuOnDetail.value = true
                }
                return Unit
            }
            else -> {
                showMenuTarget.value = true
                showMenuOnDetail.value = false
                return Unit
            }
        }
    }
}
