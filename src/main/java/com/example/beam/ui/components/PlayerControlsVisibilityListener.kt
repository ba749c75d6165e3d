/*
 * Implements PlayerView's controller visibility callback. It holds the player, view setup, info
 * panel and text, a handler with its refresh runnable, Up Next state and the cancel slots, and
 * takes no action on the visibility it receives.
 */
package com.example.beam.ui.components

import android.os.Handler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref.BooleanRef

internal class PlayerControlsVisibilityListener(
    private val playerView: PlayerViewSetup,
    private val title: String,
    private val showInfo: Boolean,
    private val infoText: TextView,
    private val handler: Handler,
    private val refreshInfo: RefreshInfoRunnable,
    private val upNext: UpNextCardState,
    private val infoShown: BooleanRef,
    private val settleCancel: AtomicReference<*>,
    private val infoPanel: LinearLayout,
    private val state: MutableState<*>,
    private val exoPlayer: ExoPlayer,
    private val exitPopCancel: AtomicReference<*>,
) : PlayerView.ControllerVisibilityListener {
    override fun onVisibilityChanged(visibility: Int) {
    }
}
