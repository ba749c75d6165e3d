/*
 * Suspends for the whole of playback, waking every 1s or 10s as pollDelay decides, saving position
 * and duration to LibraryRepository about every 10s of summed waiting, and setting the Up Next
 * card's text, visibility and focus from the time remaining. The state it shares with callers
 * lives in upNext (the card views and the rejected and advanced flags) and in controlsVisible. The
 * loop only reads advanced, and it only ever clears rejected. It never returns on its own, so it
 * ends only when its coroutine is cancelled.
 */
package com.example.beam.ui.components

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.beam.R
import com.example.beam.data.LibraryRepository
import kotlinx.coroutines.delay

/**
 * Runs while the player is alive: persists watch progress about every 10s and drives the Up Next
 * card. The card shows only in the endgame window (rem ≤ un, with un scaled to 1.5% of runtime,
 * clamped 20–75s) and only when the runtime is longer than 2×un.
 */
internal suspend fun playerProgressLoop(
    exoPlayer: ExoPlayer,
    upNextLabel: String?,
    context: Context,
    mediaId: String,
    upNext: UpNextCardState,
    controlsVisible: MutableState<Boolean>,
) {
    // Adds up the delays since the last save, so saves stay about 10s apart at either poll rate:
    // ten 1s waits or one 10s wait each reach the threshold.
    var lastProgressSave = 0L
    // Fast-poll only near the endgame window (when the Up Next card can appear); otherwise
    // idle at 10s purely for the progress save.
    fun pollDelay(): Long {
        if (upNextLabel == null) return 10_000L
        val dur = exoPlayer.duration
        // ExoPlayer reports a non-positive duration while it is unknown, so rem becomes
        // Long.MAX_VALUE and the slow rate is kept.
        val rem = if (dur > 0) dur - exoPlayer.currentPosition else Long.MAX_VALUE
        val un = if (dur <= 0) 20_000L else (dur * 15 / 1000).coerceIn(20_000L, 75_000L)
        // Fast polling starts 15s before the window opens, so the card appears within a second of
        // it. Example: a 30-minute file gives 1,800,000·15/1000 = 27,000ms, so fast polling starts
        // 42s before the end. A 2-hour file hits the 75s cap and switches at 90s.
        return if (rem <= un + 15_000) 1_000L else 10_000L
    }
    var wait = pollDelay()
    delay(wait)
    while (true) {
        lastProgressSave += wait
        if (lastProgressSave >= 10_000) {
            LibraryRepository.saveProgress(
                context, mediaId, exoPlayer.currentPosition, exoPlayer.duration
            )
            lastProgressSave = 0
        }
        if (upNextLabel != null) {
            val card = upNext.card
            if (card != null) {
                val dur = exoPlayer.duration
                val rem = if (dur > 0) dur - exoPlayer.currentPosition else Long.MAX_VALUE
                // un is ~1.5% of runtime, clamped to 20–75s.
                val un = if (dur <= 0) 20_000L else (dur * 15 / 1000).coerceIn(20_000L, 75_000L)
                // dur > 2·un keeps short clips out: since un is never below 20s, any clip of 40s
                // or less never shows the card.
                val show = !upNext.rejected && !upNext.advanced && dur > 2 * un && rem <= un
                if (show) {
                    // From a count of 5 on, the card asks for confirmation instead of counting down.
                    if (UpNextCardState.autoAdvanceCount >= 5) {
                        upNext.title?.text = "Still watching?"
                        upNext.countdown?.text = "Press SELECT to continue"
                    } else {
                        upNext.title?.text = "Up Next · ${upNext.label}"
                        // (rem + 999) / 1000 rounds up, so 1,200ms left reads "2s" and the label
                        // shows 0s only once no time remains.
                        upNext.countdown?.text = "Playing in ${(rem + 999) / 1000}s"
                    }
                    if (card.visibility != View.VISIBLE) card.visibility = View.VISIBLE
                    // Only pull focus to the card when the controls are hidden and it isn't focused yet.
                    if (!controlsVisible.value && !card.hasFocus()) {
                        card.requestFocus()
                    }
                } else {
                    if (card.visibility == View.VISIBLE) {
                        // Focus is read before hiding, because a view set to GONE loses its focus
                        // and hasFocus would then report false.
                        val hadFocus = card.hasFocus()
                        card.visibility = View.GONE
                        if (hadFocus) {
                            // Hand focus back: to play-pause inside the fallback while the controls
                            // are shown, else to the fallback view itself.
                            val back = if (controlsVisible.value) {
                                upNext.focusFallback?.findViewById(R.id.exo_play_pause) ?: upNext.focusFallback
                            } else upNext.focusFallback
                            back?.requestFocus()
                        }
                    }
                    // Uses the same un + 15s margin as pollDelay, so a seek back out of the
                    // fast-poll range clears a rejection and lets the card show again on the next
                    // approach.
                    if (rem > un + 15_000) upNext.rejected = false // outside the endgame window → evaluate again
                }
            }
        }
        // Recomputed on every pass so the rate follows seeks and a duration that becomes known
        // after playback starts.
        wait = pollDelay()
        delay(wait)
    }
}
