/*
 * Decides where focus lands each time the kids detail screen runs its focus effect. It keeps no
 * state of its own: two caller-owned boolean states act as flags that last across runs.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Focus effect of the kids detail screen. When a return to the rail is pending it
 * waits one frame and focuses the remembered rail target; if none is pending, or
 * that focus request fails, Play is focused the first time only.
 */
internal suspend fun CoroutineScope.KidsDetailFocusEffect(
  returnToRail: MutableState<Boolean>,
  railReturnFocus: FocusRequester,
  focusedOnce: MutableState<Boolean>,
  playFocus: FocusRequester,
) {
  if (returnToRail.value) {
    // Let the rail settle for one frame before requesting focus on it.
    withFrameNanos { }
    // A thrown request counts as failure, so control falls through to the Play fallback and
    // returnToRail stays true for the next run.
    val focused = runCatching { railReturnFocus.requestFocus() }.isSuccess
    if (focused) {
      returnToRail.value = false
      return
    }
  }
  // Park focus on the Play button once.
  if (!focusedOnce.value) {
    // The flag is set before the request, so a failed Play request is not retried on later runs.
    focusedOnce.value = true
    runCatching { playFocus.requestFocus() }
  }
}
