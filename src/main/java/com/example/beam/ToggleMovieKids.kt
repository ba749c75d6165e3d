/*
 * Flips a movie's kids flag. The change is persisted on the IO dispatcher and awaited, then the
 * matching source's in-memory list is replaced by a mapped copy.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.example.beam.data.setMovieKidsBlock

/**
 * Flip a movie's kids flag. Persists it first, then updates the in-memory list of the
 * movie's source.
 */
internal suspend fun toggleMovieKids(
    context: Context,
    id: String,
    newVal: Boolean,
    source: String,
    allMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allBoxMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allLocalMovies: androidx.compose.runtime.MutableState<List<Movie>>
) {
    // 1. Persist the kids change and wait for it.
    withContext(Dispatchers.IO) { LibraryRepository.setMovieKidsBlock(context, id, newVal) }
    // 2. Then replace the in-memory list of that source.
    val transform = { list: List<Movie> ->
        list.map { if (mediaIdOf(it.megaNode) == id) it.copy(inKids = newVal) else it }
    }
    // Any source other than "mega" or "box" updates the local list. An id that is not found still
    // assigns a new, equal list.
    when (source) {
        "mega" -> allMovies.value = transform(allMovies.value)
        "box" -> allBoxMovies.value = transform(allBoxMovies.value)
        else -> allLocalMovies.value = transform(allLocalMovies.value)
    }
}
