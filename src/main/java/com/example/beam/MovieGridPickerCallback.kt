/*
 * Hands a tapped movie to showExternalPicker, along with all the picker state holders it writes
 * into. It also passes the movie's megaNode and title, a details pair of the movie and a source
 * label, and a library item built by LibraryRepository.movieItem with both optional arguments
 * null. classId only chooses that label.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp

class MovieGridPickerCallback(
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
    private val pickerOffline: MutableState<Boolean>,
    private val classId: Int,
) : (Movie) -> Unit {

    override fun invoke(movie: Movie) {
        // Only 0 gives box; every other id, such as 1, gives mega. MoviesGridRoute always passes
        // 0.
        val src = if (classId == 0) { "box" } else { "mega" }
        showExternalPicker(context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, movie.megaNode, movie.title, localResume = movie to src, libraryItem = LibraryRepository.movieItem(movie, null, null))
    }
}
