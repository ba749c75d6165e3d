/*
 * Deletes every launcher channel this app owns, each channel's stored logo key and all rendered
 * card files, while holding the LauncherRows lock that publishRows also takes.
 */
package com.example.beam

import android.content.Context
import android.media.tv.TvContract
import android.util.Log
import com.example.beam.data.HomeCardRenderer
import com.example.beam.data.LauncherRows

suspend fun clearLauncherRows(context: Context) {
    synchronized(LauncherRows) {
        try {
            LauncherRows.ownChannels(context).values.forEach { channel ->
                context.contentResolver.delete(TvContract.buildChannelUri(channel.id), null, null)
                context.getSharedPreferences("launcher_rows", Context.MODE_PRIVATE)
                    .edit().remove(LauncherRows.logoKey(channel.id)).apply()
            }
            // listFiles gives null when the directory is absent, and then nothing is deleted; any
            // failure is only logged.
            HomeCardRenderer.dir(context).listFiles()?.forEach { it.delete() }
        } catch (e: Exception) {
            Log.w("LauncherRows", "clear failed", e)
        }
    }
}
