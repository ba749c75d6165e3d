/*
 * Supplies the player view's DisposableEffect body as a class. Invoking it registers nothing and
 * only returns a PlayerViewDisposable built from the same player, cancel slots, media id and Up
 * Next state; its dispose runs when the effect leaves.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicReference

class AppPlayerViewEffect(
    private val exoPlayer: ExoPlayer,
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val context: Context,
    private val mediaId: String,
    private val upNext: UpNextCardState,
    private val activity: Activity?,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * The scope is not needed, because the returned object is itself the DisposableEffectResult.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = PlayerViewDisposable(
        exoPlayer = exoPlayer,
        settleCancel = settleCancel,
        exitPopCancel = exitPopCancel,
        context = context,
        mediaId = mediaId,
        upNext = upNext,
        activity = activity,
    )
}
