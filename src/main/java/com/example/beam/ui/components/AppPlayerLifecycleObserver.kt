/*
 * Reacts only to the host lifecycle reaching ON_STOP and ignores every other event. On a stop it
 * cancels pending settle and exit callbacks, marks startup as handled, saves progress and pauses
 * the player. It then reports playback as ended unless Up Next has advanced.
 */
package com.example.beam.ui.components

import android.content.Context
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.example.beam.data.LibraryRepository
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class AppPlayerLifecycleObserver(
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val startupHandled: AtomicBoolean,
    private val context: Context,
    private val mediaId: String,
    private val exoPlayer: ExoPlayer,
    private val upNext: UpNextCardState,
    private val onPlaybackEnded: Function0<Unit>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
            settleCancel.getAndSet(null)?.invoke()
            exitPopCancel.getAndSet(null)?.invoke()
            startupHandled.set(true)
            LibraryRepository.saveProgress(context, mediaId, exoPlayer.currentPosition, exoPlayer.duration)
            // The player is only paused here; PlayerViewDisposable is the one that releases it.
            exoPlayer.setPlayWhenReady(false)
            // When Up Next has advanced, the callback is skipped. The view disposable makes the
            // same check before touching the refresh rate and casting.
            if (!upNext.advanced) onPlaybackEnded()
        }
    }
}
