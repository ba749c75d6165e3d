/*
 * Tears down one player screen when its Compose effect leaves. It unregisters this player from the
 * shared web-playback status, cancels pending settle and exit callbacks, and saves progress before
 * releasing the player. Unless Up Next has moved on, it then restores the app refresh rate and
 * stops casting.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.example.beam.data.DlnaManager
import com.example.beam.data.DlnaManagerPlayerTarget
import com.example.beam.data.LibraryRepository
import com.example.beam.data.SettingsStore
import com.example.beam.data.WebPlaybackStatus
import java.util.concurrent.atomic.AtomicReference

class PlayerViewDisposable(
    private val exoPlayer: ExoPlayer,
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val context: Context,
    private val mediaId: String,
    private val upNext: UpNextCardState,
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // Clear the registry entry only if it's still ours.
        if (WebPlaybackStatus.session?.player === exoPlayer) {
            WebPlaybackStatus.session = null
        }
        // getAndSet(null) takes each pending callback out before running it. A callback already
        // taken by the lifecycle observer's ON_STOP therefore does not run a second time here.
        settleCancel.getAndSet(null)?.invoke()
        exitPopCancel.getAndSet(null)?.invoke()
        // Progress is read before release, so position and duration come from the live player.
        LibraryRepository.saveProgress(context, mediaId, exoPlayer.currentPosition, exoPlayer.duration)
        exoPlayer.setPlayWhenReady(false)
        exoPlayer.release()
        // Unless Up Next has advanced, restore the app's own refresh rate.
        if (!upNext.advanced) {
            activity?.let { SettingsStore.applyAppRefreshRate(it, SettingsStore.getAppRefreshRate(it)) }
        }
        // Unless Up Next has advanced, stop casting too.
        if (!upNext.advanced) DlnaManager.playerTarget = DlnaManagerPlayerTarget.NONE
    }
}
