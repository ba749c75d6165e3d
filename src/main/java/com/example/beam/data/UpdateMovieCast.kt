/*
 * Writes a movie's cast JSON, keyed by media id, through the catalog DAO.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateMovieCast(context: Context, mediaId: String, castJson: String) {
    // Suspends the caller until the write finishes on an IO thread.
    withContext(Dispatchers.IO) {
        AppDatabase.get(context).catalogDao().updateMovieCast(mediaId, castJson)
    }
}
