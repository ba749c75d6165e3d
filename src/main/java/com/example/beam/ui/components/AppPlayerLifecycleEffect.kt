/*
 * Keeps an AppPlayerLifecycleObserver attached to the given lifecycle for as long as the Compose
 * effect lives. The observer gets the same cancel slots, startup flag, player and Up Next state
 * the caller holds, so a stop acts on that shared state.
 */
package com.example.beam.ui.components

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class AppPlayerLifecycleEffect(
    private val stopLifecycle: Lifecycle?,
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val startupHandled: AtomicBoolean,
    private val context: Context,
    private val mediaId: String,
    private val exoPlayer: ExoPlayer,
    private val upNext: UpNextCardState,
    private val onPlaybackEnded: Function0<Unit>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A new observer is built on each run of the effect, and the disposer removes that same
        // instance.
        val observer = AppPlayerLifecycleObserver(
            settleCancel = settleCancel,
            exitPopCancel = exitPopCancel,
            startupHandled = startupHandled,
            context = context,
            mediaId = mediaId,
            exoPlayer = exoPlayer,
            upNext = upNext,
            onPlaybackEnded = onPlaybackEnded,
        )

        // With a null lifecycle nothing is observed, and the disposer does nothing.
        stopLifecycle?.addObserver(observer)

        // Detach the observer when the effect leaves.
        return scope.onDispose { stopLifecycle?.removeObserver(observer) }
    }
}
