/*
 * The player the controller acts on: every call goes to the ExoPlayer, except that next and
 * previous move to the neighbouring title (when there is one) instead of seeking in the single
 * media item, and the controller shows those buttons only when such a title exists.
 */
package com.example.beam.ui.components

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerControllerAdapter(
    player: ExoPlayer,
    private val canSkipNext: Boolean,
    private val canSkipPrevious: Boolean,
    private val upNext: UpNextCardState,
    private val onPlayNext: () -> Unit,
    private val onPlayPrevious: () -> Unit,
) : ForwardingPlayer(player) {

    override fun getAvailableCommands(): Player.Commands = super.getAvailableCommands().buildUpon()
        .addIf(Player.COMMAND_SEEK_TO_NEXT, canSkipNext)
        .addIf(Player.COMMAND_SEEK_TO_PREVIOUS, canSkipPrevious)
        .build()

    override fun isCommandAvailable(command: Int): Boolean = when (command) {
        Player.COMMAND_SEEK_TO_NEXT -> canSkipNext
        Player.COMMAND_SEEK_TO_PREVIOUS -> canSkipPrevious
        else -> super.isCommandAvailable(command)
    }

    // Moving on counts as an advance, so the teardown keeps the display mode and the cast target
    // for the next title.
    override fun seekToNext() {
        if (!canSkipNext || upNext.advanced) return
        upNext.advanced = true
        onPlayNext()
    }

    override fun seekToPrevious() {
        if (!canSkipPrevious || upNext.advanced) return
        upNext.advanced = true
        onPlayPrevious()
    }
}
