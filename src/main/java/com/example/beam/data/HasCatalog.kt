/*
 * Checks the Room catalog cache for any movie or show row under one source.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

/** Whether the local catalog cache already holds entries for [source]. */
fun hasCatalog(context: Context, source: String): Boolean =
    AppDatabase.get(context).catalogDao().let {
        // This short-circuits, so shows are read only when there are no movies.
        it.movies(source).isNotEmpty() || it.shows(source).isNotEmpty()
    }
