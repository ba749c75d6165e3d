/*
 * Polls the link catalog's version and re-fetches the catalog when it changes, pausing while
 * playback or a cloud refresh is active.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.example.beam.data.BeamLink

import kotlinx.coroutines.delay
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

internal suspend fun runLinkRefreshLoop(
    navController: NavHostController,
    context: Context,
    linkMode: MutableState<Boolean>,
    cloudRefreshing: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>,
) {
    // Every 15 s, while not in the player and no cloud refresh is running,
    // re-fetch the link catalog if its version changed.
    if (!linkMode.value) return

    delay(15_000)
    // The loop has no exit of its own. It ends only when the calling coroutine is cancelled, which
    // takes effect at a delay.
    while (true) {
        // The route is read from the controller on every pass, so the check reflects the screen
        // currently shown.
        val onPlayer = navController.currentDestination?.route == "player"
        if (!onPlayer && !cloudRefreshing.value) {
            val versionChanged = BeamLink.versionChanged(context)
            if (versionChanged) {
                fetchLinkCatalog(
                    context,
                    allLocalMovies,
                    allLocalTvShows,
                    linkOnline
                )
            }
        }
        delay(15_000)
    }
}
