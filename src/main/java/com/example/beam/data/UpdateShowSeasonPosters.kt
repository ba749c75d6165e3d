/*
 * Writes a show's season poster JSON, keyed by show key, through the catalog DAO.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateShowSeasonPosters(context: Context, showKey: String, postersJson: String) {
    // The JSON string is handed on as given; nothing here parses or checks it.
    withContext(Dispatchers.IO) {
        AppDatabase.get(context).catalogDao().updateShowSeasonPosters(showKey, postersJson)
    }
}
