/*
 * Calls onItemFocus with the captured item whenever it gets a focus state that reports focused; an
 * unfocused state or a null callback does nothing. Both classId branches run the same check, so
 * classId has no effect on the result. The state must be a FocusStateImpl for the cast to succeed.
 */
package com.example.beam.ui.components

import androidx.compose.ui.focus.FocusState

import com.example.beam.data.ContinueItem

import kotlin.jvm.internal.Lambda

/* Hands the item to onItemFocus once its card gains focus. */
class UpNextRailFocusListener(val onItemFocus: ((ContinueItem) -> Unit)?,
                              val item: ContinueItem,
                              val classId: Int,
) : Lambda<Unit>(1), Function1<FocusState, Unit> {

    override fun invoke(state: FocusState) {
        when (this.classId) {
            0 -> {
                if (state.isFocused && onItemFocus != null) {
                    onItemFocus.invoke(item)
                }
                return
            }
            else -> {
                if (state.isFocused && onItemFocus != null) {
                    onItemFocus.invoke(item)
                }
                return
            }
        }
    }
}
