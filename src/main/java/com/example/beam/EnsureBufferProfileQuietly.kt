/*
 * Sets up the rclone buffer profile as a best-effort step whose failure never stops the caller.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.RcloneManager

/** Applies the rclone buffer profile, logging any failure instead of throwing. */
internal fun ensureBufferProfileQuietly(context: Context) {
    // Only Exception is caught, so an Error still propagates.
    try {
        RcloneManager.ensureBufferProfile(context, false)
    } catch (e: Exception) { e.printStackTrace() }
}
