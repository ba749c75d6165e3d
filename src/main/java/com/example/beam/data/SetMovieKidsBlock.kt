/*
 * Writes a movie's kids flag on writeExecutor and blocks the calling thread on get() until it is
 * done. MegaWatchSync is notified only when it tracks that media id.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase

/** Toggle a movie's Kid-Safe flag. */
suspend fun LibraryRepository.setMovieKidsBlock(context: Context, mediaId: String, inKids: Boolean) {
        writeExecutor.submit {
            AppDatabase.get(context).catalogDao().updateMovieKids(mediaId, inKids)
            if (MegaWatchSync.tracks(mediaId)) MegaWatchSync.noteKids(context, mediaId, inKids)
        }.get()
    }
