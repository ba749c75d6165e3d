package com.example.beam

import android.content.Context

import com.example.beam.data.DriveAvailability

/** Whether the file at [uri] can be played right now. */
internal fun isPlayable(context: Context, uri: String) = DriveAvailability.isFilePlayable(context, uri)
