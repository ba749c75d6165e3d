/*
 * Same one-shot pattern for the OMDb key dialog: nothing happens while it is open, and the flag is
 * cleared before focus is requested.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * OMDb dialog version of [gateFocusEffect].
 */
internal suspend fun gateFocusOmdbEffect(
    editingOmdbKey: MutableState<Boolean>,
    restoreGateFocusOmdb: MutableState<Boolean>,
    gateFocusOmdb: FocusRequester,
) {
    if (editingOmdbKey.value) return
    if (restoreGateFocusOmdb.value) {
        restoreGateFocusOmdb.value = false
        // A throwing focus request is caught and ignored.
        runCatching { gateFocusOmdb.requestFocus() }
    }
}
