package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

/** Saved resume position for one item, 0 if none. */
fun getResumeMs(context: Context, mediaId: String): Long =
    if (mediaId.startsWith("beam:")) BeamLink.resumeById[mediaId] ?: 0L
    else AppDatabase.get(context)
        .query("SELECT positionMs FROM watch WHERE mediaId = ?", arrayOf(mediaId))
        .use { cursor -> if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null } ?: 0L
