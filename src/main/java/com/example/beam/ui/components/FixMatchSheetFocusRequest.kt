/*
 * Asks the given FocusRequester to take focus for the search field.
 */
package com.example.beam.ui.components

import androidx.compose.ui.focus.FocusRequester

internal suspend fun fixMatchSheetFocusRequest(
    searchFocus: FocusRequester,
) {
    searchFocus.requestFocus()
}
