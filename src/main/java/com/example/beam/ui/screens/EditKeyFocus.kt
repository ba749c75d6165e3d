/*
 * Moves focus to the given field, dropping any exception requestFocus throws.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.editKeyFocus(fieldFocus: FocusRequester) {
    runCatching { fieldFocus.requestFocus() }
}
