/*
 * Flips a show's kids flag. The stored value, under a key built from source and title, is written
 * on the IO dispatcher and awaited. Then the in-memory list for that source is remapped.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.LibraryRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.example.beam.data.setShowKidsBlock

/** Flip a show's kids flag. Persists first, then updates in memory. */
internal suspend fun toggleShowKids(
    context: Context,
    source: String,
    show: TvShow,
    newVal: Boolean,
    allTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    allBoxTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    allLocalTvShows: androidx.compose.runtime.MutableState<List<TvShow>>
) {
    val key = LibraryRepository.showKey(source, show.title)
    withContext(Dispatchers.IO) { LibraryRepository.setShowKidsBlock(context, key, newVal) }
    val transform = { list: List<TvShow> ->
        list.map { if (it.title == show.title) it.copy(inKids = newVal) else it }
    }
    // In memory, shows match by title alone, so every entry with that title flips. Sources other
    // than "mega" or "box" go to the local list.
    when (source) {
        "mega" -> allTvShows.value = transform(allTvShows.value)
        "box" -> allBoxTvShows.value = transform(allBoxTvShows.value)
        else -> allLocalTvShows.value = transform(allLocalTvShows.value)
    }
}
