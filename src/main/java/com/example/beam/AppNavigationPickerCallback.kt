/*
 * Builds the callbacks that link media screens with external players: one opens the player picker
 * for a movie, the other turns what a player hands back into stored watch progress. They rely on
 * the pending media id and player package holders, which must be set before a player is launched
 * so the result callback knows which item to update and which extras format to read. After
 * progress is stored, the eight library state holders are refreshed in a coroutine so open screens
 * show the new position.
 */
package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.ExternalPlayer
import com.example.beam.data.ExternalResult
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.example.beam.data.TvShow

/** Opens the external-player picker for a movie; local resume is offered only outside link mode. */
internal fun moviePickerCallback(
    context: Context,
    megaRepository: MegaRepository,
    linkMode: MutableState<Boolean>,
    pickerUrl: MutableState<String?>,
    pickerTitle: MutableState<String?>,
    pickerMediaId: MutableState<String?>,
    pickerPlayers: MutableState<List<PlayerApp>>,
    pickerContinue: MutableState<ContinueItem?>,
    pickerFixMovie: MutableState<Pair<Movie, String>?>,
    pickerDetails: MutableState<ContinueItem?>,
    pickerOnDetail: MutableState<(() -> Unit)?>,
    pickerOffline: MutableState<Boolean>,
): (Movie) -> Unit = { movie ->
    showExternalPicker(
        context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue,
        pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, movie.megaNode, movie.title,
        localResume = if (!linkMode.value) Pair(movie, "local") else null,
        libraryItem = LibraryRepository.movieItem(movie, null, null),
    )
}

/** Handles what an external player returns: records the watch progress of the pending media. */
internal fun externalPlayerResultCallback(
    context: Context,
    coroutineScope: CoroutineScope,
    pendingMediaId: MutableState<String?>,
    pendingPlayerPackage: MutableState<String?>,
    libraryState1: MutableState<*>,
    libraryState2: MutableState<*>,
    libraryState3: MutableState<*>,
    libraryState4: MutableState<*>,
    libraryState5: MutableState<*>,
    libraryState6: MutableState<*>,
    libraryState7: MutableState<*>,
    libraryState8: MutableState<*>,
): (ActivityResult) -> Unit = { result ->
    val mediaId = pendingMediaId.value
    val playerPackage = pendingPlayerPackage.value
    pendingMediaId.value = null
    pendingPlayerPackage.value = null
    if (mediaId != null && playerPackage != null) {
        // The pending holders are already cleared, so a later result that arrives without a new
        // launch finds nulls and is ignored even if parsing here yields nothing.
        val data = result.data
        val extras = data?.extras
        val resultCode = result.resultCode
        // Each player family reports its position in its own extras.
        val playback: ExternalResult? = if (playerPackage == "org.videolan.vlc") {
            // For this package a cancelled or failed result yields nothing, even when extras carry
            // a position.
            if (resultCode == Activity.RESULT_OK) {
                // extraMs accepts any Number extra, so Int and Long values both work; anything
                // else reads as null, and a missing duration becomes 0.
                extraMs(extras, "extra_position")?.let { position ->
                    ExternalResult(position, extraMs(extras, "extra_duration") ?: 0L, false)
                }
            } else null
        } else if (playerPackage in ExternalPlayer.MX_CONVENTION) {
            val position = extraMs(extras, "position")
            // A completion reason alone marks the session finished, so a missing position is then
            // stored as 0 with completed true.
            val finished = extras?.getString("end_by") == "playback_completion"
            // Neither a position nor a completion reason means the player reported nothing usable.
            if (position != null || finished) {
                ExternalResult(position ?: 0L, extraMs(extras, "duration") ?: 0L, finished)
            } else null
        } else if (playerPackage == "is.xyz.mpv" && resultCode == Activity.RESULT_OK && data != null) {
            val position = extraMs(extras, "position")
            // Here an OK result with data but no position is read as finished playback, giving
            // ExternalResult(0, 0, true), which reaches markWatched with duration 0.
            if (position != null) ExternalResult(position, extraMs(extras, "duration") ?: 0L, false)
            else ExternalResult(0L, 0L, true)
        } else null
        // Sessions shorter than 15 seconds that didn't finish are ignored.
        if (playback != null && (playback.completed || playback.positionMs >= 15000L)) {
            if (playback.completed) {
                // Completed sessions go to markWatched instead of saveProgress, so no position is
                // stored for them.
                LibraryRepository.markWatched(context, mediaId, playback.durationMs)
            } else {
                LibraryRepository.saveProgress(context, mediaId, playback.positionMs, playback.durationMs)
            }
            // The storage calls above run synchronously in the callback; only the refresh of the
            // eight library holders is launched on the given scope.
            coroutineScope.launch {
                @Suppress("UNCHECKED_CAST")
                reloadBothCatalogs(
                    context, libraryState1 as MutableState<Boolean>, libraryState2 as MutableState<List<Movie>>,
                    libraryState3 as MutableState<List<TvShow>>, libraryState4 as MutableState<List<Movie>>,
                    libraryState5 as MutableState<List<TvShow>>, libraryState6 as MutableState<Boolean>,
                    libraryState7 as MutableState<List<Movie>>, libraryState8 as MutableState<List<TvShow>>
                )
            }
        }
    }
}

/** Reads a millisecond value from the player's result extras. */
private fun extraMs(extras: Bundle?, key: String): Long? =
    (extras?.get(key) as? Number)?.toLong()
