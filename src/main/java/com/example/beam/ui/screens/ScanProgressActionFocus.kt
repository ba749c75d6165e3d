/*
 * Asks the given requester for focus, swallowing any exception it throws.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal fun focusScanAction(actionFocus: FocusRequester) {
  runCatching { actionFocus.requestFocus() }
}
