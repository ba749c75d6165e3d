/*
 * Consumes a one-shot restore flag only once the dialog is closed, clearing it before asking for
 * focus so the request is not repeated.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * When the key dialog is closed, gives focus back to the gate button.
 */
internal suspend fun gateFocusEffect(
    editingKey: MutableState<Boolean>,
    restoreGateFocus: MutableState<Boolean>,
    gateFocus: FocusRequester,
) {
    if (editingKey.value) return
    if (restoreGateFocus.value) {
        restoreGateFocus.value = false
        // runCatching keeps a failed focus request inside this effect.
        runCatching { gateFocus.requestFocus() }
    }
}
