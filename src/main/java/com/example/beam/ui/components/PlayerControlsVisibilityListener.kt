/*
 * Implements PlayerView's controller visibility callback. It holds the player, view setup, info
 * panel and text, a handler with its refresh runnable, Up Next state and the shared slots. With the
 * controls it shows the stats overlay (refreshed each second) and the advisory panel, and it
 * publishes the visibility to controlsVisible.
 */
package com.example.beam.ui.components

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref.BooleanRef

internal class PlayerControlsVisibilityListener(
    private val playerView: PlayerView,
    private val name: String,
    private val infoOverlayEnabled: Boolean,
    private val infoOverlay: TextView,
    private val handler: Handler,
    private val refreshInfo: () -> Unit,
    private val upNext: UpNextCardState,
    private val advisoryStartPending: BooleanRef,
    private val advisoryArm: AtomicReference<*>,
    private val advisoryView: LinearLayout?,
    private val controlsVisible: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val dvBaseLayerActive: AtomicReference<*>,
) : PlayerView.ControllerVisibilityListener {
    // Refreshes the stats overlay once a second while the controls show.
    private val infoTicker = object : Runnable {
        override fun run() {
            refreshInfo()
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onVisibilityChanged(visibility: Int) {
        val shown = visibility == View.VISIBLE
        controlsVisible.value = shown
        val armer = advisoryArm.get() as? AdvisoryArmer
        handler.removeCallbacks(infoTicker)
        if (shown) {
            // The advisory shows with the controls; a start reveal still pending is then spent.
            advisoryStartPending.element = false
            armer?.reveal()
            if (infoOverlayEnabled) {
                infoOverlay.visibility = View.VISIBLE
                handler.post(infoTicker)
            }
        } else {
            armer?.hide()
            infoOverlay.visibility = View.GONE
            // With the controls gone, a showing Up Next card takes focus back.
            upNext.card?.takeIf { it.visibility == View.VISIBLE }?.requestFocus()
        }
    }
}
