/*
 * Reacts to Back presses counted by a caller-owned sequence number. A shared flag picks between
 * clearing the rail entry and refocusing Play.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.example.beam.ui.components.RailEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Runs after each Back action counted in `backActionSeq`: either resets the rail
 * entry or moves focus back to Play, depending on `backResetRow`.
 */
internal suspend fun CoroutineScope.KidsDetailBackActionEffect(
  railEntry: RailEntry,
  backActionSeq: MutableIntState,
  backResetRow: MutableState<Boolean>,
  playFocus: FocusRequester,
) {
  if (backActionSeq.intValue == 0) return // no Back action yet
  if (backResetRow.value) {
    // Reset the rail entry instead of moving focus.
    railEntry.reset()
  } else {
    // A throwing focus request is swallowed here rather than escaping the effect.
    runCatching { playFocus.requestFocus() }
  }
}
