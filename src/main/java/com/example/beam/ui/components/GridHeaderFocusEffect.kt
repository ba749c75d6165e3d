/*
 * Returns focus to the pill once a search edit has finished, and acts only when editing is off and
 * the field has been edited at least once.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

// Effect body: once the search field has been edited and editing has ended,
// move focus back to the pill.
internal suspend fun CoroutineScope.gridHeaderFocusEffect(
    editing: MutableState<Boolean>,
    everEdited: MutableState<Boolean>,
    pillFocus: FocusRequester,
) {
    // Both flags are needed, because checking editing alone would also pull focus to the pill
    // before any edit took place.
    if (!editing.value && everEdited.value) {
        try {
            pillFocus.requestFocus()
        } catch (e: Throwable) {
            // Ignore: the pill may not be attached yet.
        }
    }
}
