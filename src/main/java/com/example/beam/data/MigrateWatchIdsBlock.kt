package com.example.beam.data

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity

/**
 * Copies watch state stored under SAF document URIs onto the file:// playback URIs
 * of catalog nodes that point at the same file, e.g.
 * content://com.android.externalstorage.documents/... (primary:Media/...) -> file:///storage/emulated/0/Media/...
 * Playback URIs that already have their own watch row are left alone.
 */
suspend fun LibraryRepository.migrateWatchIdsBlock(context: Context, movies: List<Movie>, shows: List<TvShow>) {
        val dao = AppDatabase.get(context).watchDao()
        val rows = dao.all()
        // With no watch rows there is nothing to copy from.
        if (rows.isEmpty()) return
        // These keys are taken before any writes, and they are what lets a node with its own row
        // keep that row untouched.
        val watchedKeys = rows.map { it.mediaId }.toHashSet()
        // Keyed by "volume/relative/path"; the first row for a key wins
        val byDocKey = rows
            .mapNotNull { row ->
                val docKey = if (row.mediaId.startsWith("content://com.android.externalstorage.documents/")) {
                    // A document id such as primary:Media/a.mkv becomes primary/Media/a.mkv. Only
                    // the first colon is replaced. A URI that getDocumentId rejects yields null,
                    // and that row is skipped.
                    runCatching { DocumentsContract.getDocumentId(Uri.parse(row.mediaId)) }
                        .getOrNull()
                        ?.replaceFirst(':', '/')
                } else {
                    null
                } ?: return@mapNotNull null
                docKey to row
            }
            .distinctBy { it.first }
            .toMap()
        if (byDocKey.isEmpty()) return

        val nodes = buildList {
            movies.forEach { add(it.megaNode) }
            shows.flatMap { show -> show.seasons.flatMap { season -> season.episodes } }.forEach { add(it.megaNode) }
        }

        nodes.forEach { node ->
            val uri = node.playbackUri ?: return@forEach
            if (uri in watchedKeys) return@forEach
            val docKey = if (uri.startsWith("file://")) {
                Uri.parse(uri).path?.let { path ->
                    if (path.startsWith("/storage/emulated/0/")) {
                        "primary/" + path.removePrefix("/storage/emulated/0/")
                    } else if (path.startsWith("/storage/")) {
                        path.removePrefix("/storage/")
                    } else null
                }
            } else {
                null
            } ?: return@forEach
            val old = byDocKey[docKey] ?: return@forEach
            // The copy keeps every progress field but uses the node's URI as its mediaId. The old
            // document row is left in place.
            dao.put(
                WatchEntity(
                    uri,
                    old.positionMs,
                    old.durationMs,
                    old.watched,
                    old.playCount,
                    old.lastPlayedAt
                )
            )
        }
    }
