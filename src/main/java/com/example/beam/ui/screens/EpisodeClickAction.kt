/*
 * Binds an episode to its click handler as a ready-made no-argument action.
 */
package com.example.beam.ui.screens

import com.example.beam.data.Episode

/**
 * Click action for an episode: hands it to [onEpisodeClick].
 */
private class EpisodeClickAction(
    private val onEpisodeClick: (Episode) -> Unit,
    private val episode: Episode,
) : () -> Unit {
    override fun invoke() {
        onEpisodeClick(episode)
    }
}
