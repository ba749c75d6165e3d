/*
 * Starts a search edit by setting everEdited, which later allows the focus effect to return focus
 * to the pill. It then focuses the field and shows the keyboard when a controller exists.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

// Enter editing: mark the field as edited, request focus on the search field and
// show the keyboard.
internal suspend fun CoroutineScope.gridHeaderEditAction(
    keyboard: SoftwareKeyboardController?,
    everEdited: MutableState<Boolean>,
    fieldFocus: FocusRequester,
) {
    // This is set before the focus request, so the flag holds even if requestFocus throws.
    everEdited.value = true

    try {
        fieldFocus.requestFocus()
    } catch (t: Throwable) {
        // Ignore: focus may be unavailable (e.g. field not yet attached).
    }

    if (keyboard != null) {
        keyboard.show()
    }
}
