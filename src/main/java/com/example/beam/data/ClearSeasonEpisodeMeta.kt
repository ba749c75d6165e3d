/*
 * Resolves the source-scoped show key for a title and asks the catalog DAO to clear that season's
 * episode metadata.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase

/**
 * Clears the stored episode metadata of one season of [title] in [source].
 */
fun clearSeasonEpisodeMeta(context: Context, source: String, title: String, seasonNumber: Int) {
    val ecDao = AppDatabase.get(context).catalogDao()

    ecDao.clearSeasonEpisodeMeta(LibraryRepository.showKey(source, title), seasonNumber)
}
