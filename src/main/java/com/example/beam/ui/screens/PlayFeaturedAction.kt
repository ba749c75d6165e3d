/*
 * Implements a no-argument function so it can be passed wherever a click callback is expected, and
 * kind picks how the shared state is cast.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem

/**
 * Forwards the live value of [currentFeatured] into [onPlay], read at the time of the call.
 * Kind 0 passes the featured [ContinueItem], which must be present; any other kind passes the
 * state's string value.
 */
internal class PlayFeaturedAction(
    private val onPlay: (Any?) -> Unit,
    private val currentFeatured: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A null featured item throws IllegalStateException instead of reaching onPlay.
            0 -> onPlay(checkNotNull(currentFeatured.value as ContinueItem?))
            else -> onPlay(currentFeatured.value as String?)
        }
    }
}
