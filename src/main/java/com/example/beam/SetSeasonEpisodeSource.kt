/*
 * Saves which source a season's episodes come from, then re-sources that season in each catalog
 * copy of the show, one copy at a time. For each copy it clears the in-memory episode fields,
 * deletes the stored season metadata on the IO dispatcher, then fetches the episodes again. The
 * catalog reload runs once, after every copy's fetch has returned.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.EpisodeSourceStore
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.example.beam.data.EpisodeSourceChoice

/**
 * Rewrites episode metadata for one season from the chosen source (TMDB ↔ TVDB). The previous
 * source's per-episode data is wiped and a fresh fetch runs for every copy that has that season:
 * mega, local (skipped in link mode) and box. Both catalogs are reloaded afterwards.
 */
internal suspend fun setSeasonEpisodeSource(
    context: Context,
    tmdbId: Int,
    seasonNumber: Int,
    tvdb: Boolean,
    tmdbRepository: TmdbRepository,
    allTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    linkMode: androidx.compose.runtime.MutableState<Boolean>,
    allLocalTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    allBoxTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    show: TvShow,
    allLocalMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    linkOnline: androidx.compose.runtime.MutableState<Boolean>,
    allBoxMovies: androidx.compose.runtime.MutableState<List<Movie>>
) {
    // Remember the explicit pick for this season, replacing any older TVDB entry
    val sPrefs = context.getSharedPreferences("episode_source_v1", Context.MODE_PRIVATE)
    // Both changes are committed together by one editor while the EpisodeSourceStore monitor is held.
    // apply updates the in-memory preferences at once and writes to disk in the background.
    synchronized(EpisodeSourceStore) {
        sPrefs.edit()
            .remove("tvdb:$tmdbId:$seasonNumber")
            .putString(
                EpisodeSourceStore.key(tmdbId, seasonNumber),
                if (tvdb) EpisodeSourceChoice.TVDB_USER.name
                else EpisodeSourceChoice.TMDB_USER.name
            )
            .apply()
    }
    // Every copy that has this season gets re-sourced (matched by title and tmdbId).
    val copies: List<Pair<String, List<TvShow>>> = listOfNotNull(
        "mega" to allTvShows.value,
        if (!linkMode.value) "local" to allLocalTvShows.value else null,
        "box" to allBoxTvShows.value
    )
    for ((tag, shows) in copies) {
        // Only the first matching show in a copy is re-sourced. A copy without the show, or
        // without this season, is skipped and its stored metadata is left as it is.
        val live = shows.firstOrNull { it.title == show.title && it.tmdbId == tmdbId } ?: continue
        val season = live.seasons.firstOrNull { it.number == seasonNumber } ?: continue
        // Fields are nulled in place on objects held by the state list; no new list value is
        // assigned here.
        season.episodes.forEach { ep ->
            ep.title = null; ep.overview = null; ep.stillUrl = null
            ep.runtime = null; ep.airDate = null; ep.rating = null
        }
        // Drop the stored episode metadata of this season before fetching it again
        withContext(Dispatchers.IO) {
            LibraryRepository.clearSeasonEpisodeMeta(context, tag, live.title, seasonNumber)
        }
        // Each fetch finishes before the next copy starts, and all of them run after the new
        // choice was saved above.
        tmdbRepository.fetchSeasonEpisodes(context, live, season)
    }
    // Runs even when no copy matched, for example when the show is in none of the lists.
    reloadBothCatalogs(
        context, linkMode,
        allLocalMovies, allLocalTvShows,
        allMovies, allTvShows,
        linkOnline,
        allBoxMovies, allBoxTvShows
    )
}
