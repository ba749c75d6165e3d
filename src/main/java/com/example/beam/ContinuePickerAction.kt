/*
 * Two no-argument actions act on one continue-watching item: the first records it as watched
 * through LibraryRepository with its mediaId and durationMs, and the second clears its watch
 * record by mediaId. Both then reset the picker state through closePicker and start a coroutine in
 * the given scope that reloads every catalog list passed in. The repository call runs
 * synchronously first, so it has returned before the reload coroutine is launched. The reload
 * itself runs later, after invoke has returned.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.launch

/**
 * Holds every state handle that closePicker and reloadBothCatalogs need, so it can be passed
 * wherever a plain () -> Unit callback is expected.
 */
internal class ContinuePickerAction(
    private val context: android.content.Context,
    private val item: ContinueItem,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val pickerUrl: MutableState<String?>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allBoxTvShows: MutableState<List<TvShow>>
) : () -> Unit {

    override fun invoke() {
        // If this call throws, invoke stops here: the picker stays open and no reload is launched.
        LibraryRepository.markWatched(
            context,
            item.mediaId,
            item.durationMs
        )
        closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail)
        // launch returns at once, so the catalog lists are replaced whenever the reload finishes,
        // not before invoke returns.
        scope.launch {
            reloadBothCatalogs(
                context = context,
                linkMode = linkMode,
                allLocalMovies = allLocalMovies,
                allLocalTvShows = allLocalTvShows,
                allMovies = allMovies,
                allTvShows = allTvShows,
                linkOnline = linkOnline,
                allBoxMovies = allBoxMovies,
                allBoxTvShows = allBoxTvShows
            )
        }
    }
}

/**
 * Same shape and order as ContinuePickerAction; only the repository call differs, and clearWatch
 * is given the mediaId alone.
 */
internal class ContinuePickerAction1(
    private val context: android.content.Context,
    private val item: ContinueItem,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val pickerUrl: MutableState<String?>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allBoxTvShows: MutableState<List<TvShow>>
) : () -> Unit {

    override fun invoke() {
        LibraryRepository.clearWatch(
            context,
            item.mediaId
        )
        closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail)
        scope.launch {
            reloadBothCatalogs(
                context = context,
                linkMode = linkMode,
                allLocalMovies = allLocalMovies,
                allLocalTvShows = allLocalTvShows,
                allMovies = allMovies,
                allTvShows = allTvShows,
                linkOnline = linkOnline,
                allBoxMovies = allBoxMovies,
                allBoxTvShows = allBoxTvShows
            )
        }
    }
}
