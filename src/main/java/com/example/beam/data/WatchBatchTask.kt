/*
 * Applies one watch-state change to a list of media ids. Class 0 marks them watched and any other
 * class clears them. Ids starting with "beam:" go to the Beam controller and skip the database.
 * Every other id is written through the watch DAO and, if MegaWatchSync tracks it, reported to
 * sync. The watch version is bumped once, after the whole list.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

internal class WatchBatchTask(
    private val context: Context,
    private val mediaIds: List<String>,
    private val classId: Int
) : Runnable {
    override fun run() {
        val ids = mediaIds
        when (classId) {
            0 -> {
                // setWatched: Beam media go to the controller, the rest to the database
                val dao = AppDatabase.get(context).watchDao()
                val now = System.currentTimeMillis()
                for (id in ids) {
                    // Beam ids never get a local row here. The continue also keeps them away from
                    // the sync check.
                    if (id.startsWith("beam:")) {
                        BeamLink.postWatched(context, id, true)
                        continue
                    }
                    // Marking watched stores a resume position of 0 and the same timestamp for
                    // every id in the batch.
                    dao.markWatched(0L, now, id)
                    if (MegaWatchSync.tracks(id)) {
                        // The stored row is read back, so sync receives the values markWatched
                        // actually wrote.
                        dao.get(id)?.let { MegaWatchSync.noteLocal(context, id, it) }
                    }
                }
                LibraryRepository.bumpWatchVersion()
            }
            else -> {
                // clear: Beam media go to the controller, the rest to the database
                val dao = AppDatabase.get(context).watchDao()
                for (id in ids) {
                    if (id.startsWith("beam:")) {
                        BeamLink.postWatched(context, id, false)
                        continue
                    }
                    dao.clear(id)
                    if (MegaWatchSync.tracks(id)) MegaWatchSync.noteCleared(context, id)
                }
                // The version is bumped once per batch rather than per id, and it happens even
                // when every id was a Beam id.
                LibraryRepository.bumpWatchVersion()
            }
        }
    }
}
