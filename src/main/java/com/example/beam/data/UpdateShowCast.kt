/*
 * Writes a show's cast JSON, keyed by show key, through the catalog DAO.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateShowCast(context: Context, showKey: String, castJson: String) {
    // Dispatchers.IO keeps the database write off the calling thread.
    withContext(Dispatchers.IO) {
        AppDatabase.get(context).catalogDao().updateShowCast(showKey, castJson)
    }
}
