/*
 * Suspend wrapper that reports whether the file at the stored URL is playable, per
 * DriveAvailability.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.DriveAvailability

class PlayableCheckAction(
    private val context: Context,
    private val url: String,
) {
    suspend fun invoke(): Boolean = DriveAvailability.isFilePlayable(context, url)
}
