/*
 * Writes a show's kids flag on writeExecutor and blocks on get() until it finishes. Show keys
 * starting with mega:: are also passed to MegaWatchSync.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase

/** Toggle a show's Kid-Safe flag. */
suspend fun LibraryRepository.setShowKidsBlock(context: Context, showKey: String, inKids: Boolean) {
        writeExecutor.submit {
            AppDatabase.get(context).catalogDao().updateShowKids(showKey, inKids)
            if (showKey.startsWith("mega::")) MegaWatchSync.noteKids(context, showKey, inKids)
        }.get()
    }
