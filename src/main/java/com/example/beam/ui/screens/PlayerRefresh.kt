/*
 * Collects external players that accept a video over an HTTP or a content URI, off the main
 * thread, into shared state.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.beam.data.ExternalPlayer
import com.example.beam.data.PlayerApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
internal suspend fun refreshPlayers(ctx: Context, allPlayers: MutableState<List<PlayerApp>>) {
    allPlayers.value = withContext(Dispatchers.IO) {
        val dummy = Uri.parse("http://127.0.0.1/video.mkv")
        val http = ExternalPlayer.resolvePlayers(ctx, dummy) as List<PlayerApp>
        val content = Uri.parse("content://com.example.beam.fileprovider/video.mkv")
        val mxList = ExternalPlayer.resolvePlayers(ctx, content) as List<PlayerApp> + http
        // Keep only the first entry per package
        val seen = HashSet<String>()
        // seen.add returns false on repeats, so a content-URI match wins over an HTTP one for the
        // same package; results are then sorted by package name.
        mxList.filter { seen.add(it.component.packageName) }.sortedBy { it.component.packageName }
    }
}
