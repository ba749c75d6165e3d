/*
 * Waits 250 ms, then shows the loading overlay only if no frame has rendered yet; cancelling
 * during the delay skips it.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Shows the loading overlay if no frame has rendered after a short delay.
internal suspend fun awaitLoadingVisible(firstFrameRendered: MutableState<Boolean>, loadingVisible: MutableState<Boolean>) {
        delay(250L)
        if (!firstFrameRendered.value) loadingVisible.value = true
    }
