package com.example.beam

import android.content.Context

import com.example.beam.data.db.AppDatabase

/** The stored frame rate for [contentId] if it has already been analyzed, else null. */
fun frameRateFor(context: Context, contentId: String) =
    AppDatabase.get(context).analysisDao().get(contentId)?.frameRate
