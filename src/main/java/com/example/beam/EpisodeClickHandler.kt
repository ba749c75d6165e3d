/*
 * Serves as the episode click callback. It builds a ContinueItem for the clicked episode, then
 * either hands that item to kidsWatchTarget or opens the external player picker through the picker
 * state holders.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.ContinueItem
import com.example.beam.data.Episode
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaRepository
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp


class EpisodeClickHandler(
    private val show: TvShow?,
    private val season: Season,
    private val kidsContext: MutableState<Boolean>,
    private val kidsWatchTarget: MutableState<ContinueItem?>,
    private val context: Context,
    private val megaRepository: MegaRepository,
    private val pickerUrl: MutableState<String?>,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerPlayers: MutableState<List<PlayerApp>>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val pickerOffline: MutableState<Boolean>
) : (Episode) -> Unit {

    override fun invoke(episode: Episode) {
        // info is null when show is null; otherwise it is built from the season number and the
        // episode's saved resumeMs and lastPlayedAt.
        val info = show?.let {
            LibraryRepository.episodeItem(it, season.number, episode, false, episode.resumeMs, episode.lastPlayedAt)
        }
        // When the kidsContext check passes, the picker never opens, and a null info means nothing
        // happens.
        if (kidsContext.value) {
            if (info != null) kidsWatchTarget.value = info
            return
        }
        // Without a title, the picker title is "Episode " plus numberLabel; a label of 3 gives
        // "Episode 3".
        showExternalPicker(context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, episode.megaNode, episode.title ?: "Episode ${episode.numberLabel}", info)
    }
}
