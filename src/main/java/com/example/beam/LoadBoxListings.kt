/*
 * Lists each seedbox's remote with rclone lsjson, one box after another, and keeps only the video
 * files as MegaNode entries. The result lists follow the order of boxes. freshEmpty gets a flag at
 * each box's index telling whether the live listing was empty. An empty live listing is replaced
 * by the repository's cached nodes for that box when the cache has any.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode
import com.example.beam.data.SeedboxEngine
import com.example.beam.data.SeedboxManager
import com.example.beam.data.SettingsStore

import java.util.Locale

import org.json.JSONArray

/**
 * Run every seedbox through its own rclone engine, sequentially, and collect
 * the video files each one lists.
 */
suspend fun loadBoxListings(
    boxes: List<SeedboxEngine>,
    context: Context,
    freshEmpty: BooleanArray,
): List<List<MegaNode>> = boxes.mapIndexed { i, box ->
    // Make sure the box's engine is running before listing.
    box.ensureRunning(context)
    // An unconfigured slot skips rclone and yields an empty list, which still goes to the cache
    // lookup below.
    val remoteNodes = if (SettingsStore.isSeedboxConfigured(context, box.slot)) {
        try {
            val binary = box.engineBinary(context)
            // A missing engine binary counts as an empty listing, not an error.
            if (binary == null) emptyList() else {
                // stdout = JSON only; stderr goes to the per-box log file.
                val config = box.writeConf(context)
                val p = ProcessBuilder(
                    binary.absolutePath, "lsjson", "-R", "--files-only",
                    box.remoteArg, "--config", config.absolutePath,
                    "--contimeout", "15s", "--retries", "1", "--checkers", "2",
                )
                    .redirectError(ProcessBuilder.Redirect.appendTo(box.logFile(context)))
                    .start()
                // Reading stdout to the end before waitFor keeps the child from stalling on a full
                // output pipe.
                p.outputStream.close()
                val jsonText = p.inputStream.bufferedReader().use { it.readText() }
                p.waitFor()
                val arr = JSONArray(jsonText)
                val nodes = mutableListOf<MegaNode>()
                for (k in 0 until arr.length()) {
                    val obj = arr.getJSONObject(k)
                    if (obj.optBoolean("IsDir", false)) continue
                    val name = obj.getString("Name")
                    // Locale.ROOT lowercasing makes the suffix test ignore case the same way on
                    // every device locale.
                    if (SeedboxManager.VIDEO_EXTENSIONS.any { name.lowercase(Locale.ROOT).endsWith(it) }) {
                        nodes.add(MegaNode(size = obj.optLong("Size", 0), id = obj.getString("Path"), name = name, playbackUri = null, remote = box.remoteName))
                    }
                }
                nodes
            }
        } catch (e: Exception) {
            // Any failure here, such as the process failing to start, bad JSON or a missing Name
            // or Path key, empties only this box's list; later boxes still run.
            e.printStackTrace()
            emptyList()
        }
    } else {
        emptyList()
    }
    // freshEmpty must hold at least boxes.size entries, and it records the live result before any
    // cache substitution.
    freshEmpty[i] = remoteNodes.isEmpty()
    // This box's listing came back empty: fall back to its last cached list, and flag
    // it so the caller can tell that a fresh listing is missing.
    if (remoteNodes.isEmpty()) {
        val cached = LibraryRepository.cachedNodes(context, "box", box.remoteName)
        // When the cache is empty as well, the empty live list is returned.
        if (cached.isNotEmpty()) cached else remoteNodes
    } else remoteNodes
}
