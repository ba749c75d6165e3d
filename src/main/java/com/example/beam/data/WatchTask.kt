/*
 * Performs one watch action for a single media id, chosen by classId.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

internal class WatchTask(
    private val context: Context,
    private val mediaId: String,
    private val classId: Int
) : Runnable {
    override fun run() {
        // 0 sends unwatched to the controller and any value other than 0 or 1 sends watched. Both
        // ignore the id prefix and touch no local row. Only 1 clears local progress, informs sync
        // and bumps the version.
        when (classId) {
            0 -> {
                // markUnwatched
                BeamLink.postWatched(context, mediaId, false)
            }
            1 -> {
                // clearProgress
                AppDatabase.get(context).watchDao().clear(mediaId)
                if (MegaWatchSync.tracks(mediaId)) MegaWatchSync.noteCleared(context, mediaId)
                LibraryRepository.bumpWatchVersion()
            }
            else -> {
                // markWatched
                BeamLink.postWatched(context, mediaId, true)
            }
        }
    }
}
