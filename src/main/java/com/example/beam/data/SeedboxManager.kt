/*
 * The two seedbox slots of Settings, each with its own rclone engine (box1, box2), and the rules
 * that tell a seedbox node or media id from the other sources. A box media id is
 * "<remote>:<path on the box>", the path being what `rclone lsjson` reports.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri

object SeedboxManager {
    /** A box listing keeps the same video files as the local scan. */
    val VIDEO_EXTENSIONS = LocalRepository.VIDEO_EXTENSIONS

    /** One engine per slot: WebDAV on its own localhost port, rc on another. */
    val all: List<SeedboxEngine> = listOf(
        SeedboxEngine(1, "box1", 8081, 5581, "box1.conf", "box1_engine.log"),
        SeedboxEngine(2, "box2", 8082, 5582, "box2.conf", "box2_engine.log"),
    )

    /** The MEGA engine, prepared before a MEGA node plays as a box engine is. */
    val mega = MegaEngine

    /** The engines whose slot has host, user and password set, in slot order. */
    fun configured(context: Context): List<SeedboxEngine> = all.filter { it.isConfigured(context) }

    fun isBoxRemote(remote: String?): Boolean = forRemote(remote) != null

    fun forRemote(remote: String?): SeedboxEngine? = all.firstOrNull { it.remoteName == remote }

    /** The engine serving WebDAV on [port] (stream URLs are http://127.0.0.1:<port>/...). */
    fun forPort(port: Int): SeedboxEngine? = all.firstOrNull { it.port == port }

    fun isBoxMediaId(mediaId: String): Boolean = splitMediaId(mediaId) != null

    /** "box1:Movies/Film.mkv" gives box1's engine and "Movies/Film.mkv"; other ids give null. */
    fun splitMediaId(mediaId: String): Pair<SeedboxEngine, String>? =
        all.firstOrNull { mediaId.startsWith(it.remoteArg) }?.let { it to mediaId.removePrefix(it.remoteArg) }

    /** The host a box title streams from, shown on its detail page; null for other sources. */
    fun sourceBadgeFor(context: Context, node: MegaNode): String? {
        val engine = forRemote(node.remote) ?: return null
        val host = SettingsStore.getSeedboxHost(context, engine.slot).trim()
        return Uri.parse(if ("://" in host) host else "https://$host").host ?: host
    }
}
