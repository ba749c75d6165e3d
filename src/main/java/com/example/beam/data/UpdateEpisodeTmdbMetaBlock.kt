/*
 * Stores TMDB episode metadata for one mediaId through a single catalog DAO update. Each nullable
 * value is passed to the DAO unchanged, in the same order.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LibraryRepository.updateEpisodeTmdbMetaBlock(
        context: Context,
        mediaId: String,
        title: String?,
        overview: String?,
        stillUrl: String?,
        runtime: Int?,
        airDate: String?,
        rating: Double?
    ) {
        // Dispatchers.IO keeps the database write off the calling thread (Room refuses the main one).
        withContext(Dispatchers.IO) { AppDatabase.get(context).catalogDao().updateEpisodeTmdb(
            mediaId, title, overview, stillUrl, runtime, airDate, rating
        ) }
    }
