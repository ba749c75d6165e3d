/*
 * The player screen's PlayerView. It takes focus on its first attach, and it owns Back: the first
 * press hides the controls when they show; otherwise Back leaves the player once. Leaving stops
 * any pending start, saves the position and pauses, then waits for the display mode to be
 * restored when frame-rate matching switched it, before onPlaybackEnded runs.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.example.beam.data.LibraryRepository
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

internal class ConfiguredPlayerView(
    context: Context,
    private val exitConfirmed: Ref.BooleanRef,
    private val modeSwitched: AtomicBoolean,
    private val upNext: UpNextCardState,
    private val activity: Activity?,
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val startupHandled: AtomicBoolean,
    private val exoPlayer: ExoPlayer,
    private val appContext: Context,
    private val mediaId: String?,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val onPlaybackEnded: (() -> Unit)?,
    private val autoSkipped: Ref.BooleanRef,
) : PlayerView(context) {

    init {
        addOnAttachStateChangeListener(PauseSaverAttachListener(4, this))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
        if (event.action != KeyEvent.ACTION_UP) return true
        if (isControllerFullyVisible) {
            hideController()
            return true
        }
        if (exitConfirmed.element) return true
        exitConfirmed.element = true
        // No start after a mode switch may follow the exit.
        startupHandled.set(true)
        settleCancel.getAndSet(null)?.invoke()
        if (mediaId != null) LibraryRepository.saveProgress(appContext, mediaId, exoPlayer.currentPosition, exoPlayer.duration)
        exoPlayer.playWhenReady = false
        val done = onPlaybackEnded ?: {}
        if (modeSwitched.get() && activity != null && !upNext.advanced) {
            popAfterModeRestore(activity, exitPopCancel, done)
        } else {
            done()
        }
        return true
    }
}
