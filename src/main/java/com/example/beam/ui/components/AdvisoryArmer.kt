/*
 * Shows the content-advisory panel at the start of playback for a few seconds, and with the
 * controls. The panel fades in and its rows (tag "beam_advisory_row") rise in one after another;
 * hiding fades it out and puts the rows back for the next reveal. With a loading overlay the start
 * reveal waits for the first frame, else for playback to begin.
 */
package com.example.beam.ui.components

import android.view.View
import android.widget.LinearLayout
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import kotlin.jvm.internal.Ref

internal class AdvisoryArmer(
    private val playerView: PlayerView,
    private val showLoadingOverlay: Boolean,
    private val panel: LinearLayout?,
    private val showAtStartPending: Ref.BooleanRef,
) : Player.Listener {

    init {
        showAtStartPending.element = panel != null
    }

    private val hideAfterStart = Runnable { if (!playerView.isControllerFullyVisible) hide() }

    override fun onRenderedFirstFrame() {
        if (showLoadingOverlay) arm()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying && !showLoadingOverlay) arm()
    }

    /** The start reveal, once: 8 s unless the controls are up by then. */
    fun arm() {
        if (!showAtStartPending.element) return
        showAtStartPending.element = false
        reveal()
        playerView.postDelayed(hideAfterStart, 8000L)
    }

    fun reveal() {
        val panel = panel ?: return
        if (panel.visibility == View.VISIBLE && panel.alpha == 1f) return
        panel.animate().cancel()
        panel.visibility = View.VISIBLE
        panel.animate().alpha(1f).setDuration(300L).start()
        var i = 0
        for (c in 0 until panel.childCount) {
            val row = panel.getChildAt(c)
            if (row.tag != "beam_advisory_row") continue
            row.animate().alpha(1f).translationY(0f).setStartDelay(150L + 120L * i++).setDuration(250L).start()
        }
    }

    fun hide() {
        val panel = panel ?: return
        playerView.removeCallbacks(hideAfterStart)
        if (panel.visibility != View.VISIBLE) return
        val d = panel.resources.displayMetrics.density
        panel.animate().cancel()
        panel.animate().alpha(0f).setDuration(300L).withEndAction {
            panel.visibility = View.GONE
            for (c in 0 until panel.childCount) {
                val row = panel.getChildAt(c)
                if (row.tag != "beam_advisory_row") continue
                row.animate().cancel()
                row.alpha = 0f
                row.translationY = 5f * d
            }
        }.start()
    }
}
