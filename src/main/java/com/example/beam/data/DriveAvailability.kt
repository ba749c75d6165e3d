/*
 * Keeps one shared snapshot of which registered drives are unavailable, and answers whether a node
 * or a playback URI can be played. refresh reads the drives from LocalDrivesStore, probes them on
 * the IO dispatcher under a mutex, and publishes the result on a StateFlow. isOffline and
 * sharePrefixes read that snapshot, while isFilePlayable checks a single URI directly.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Tracks which registered drives are currently available.
 *
 * The result is published as an immutable snapshot on a StateFlow, so every
 * caller reads the same view of what is playable. [refresh] re-probes the
 * drives and publishes a new snapshot.
 */
object DriveAvailability {

    /**
     * Snapshots are replaced whole through copy, so readers never see a half-updated one. refresh
     * sets only the drive fields, so linkOfflinePrefixes and offlineBoxRemotes keep whatever the
     * previous snapshot held.
     */
    data class Snapshot(
        /** URI prefixes of registered drives that are not available. */
        val offlinePrefixes: List<String>,
        /** URIs of registered drives that are not available. */
        val offlineDriveUris: Set<String>,
        /** How many registered drives the last refresh counted. */
        val registered: Int,
        /** ...of which currently available. */
        val connected: Int,
        /** Id prefixes of link nodes whose drives are offline. */
        val linkOfflinePrefixes: List<String>,
        /** Names of Box remotes that are down. */
        val offlineBoxRemotes: Set<String>
    ) {
        /** True when the node's drive is currently not available. */
        fun isOffline(node: MegaNode?): Boolean {
            if (node == null) return false
            val remote = node.remote
            return when {
                remote != "beam" -> {
                    if (SeedboxManager.isBoxRemote(remote)) return remote in offlineBoxRemotes
                    val pb = node.playbackUri ?: return false
                    offlinePrefixes.any { pb.startsWith(it) }
                }
                // A "beam" node is checked by its id against the link prefixes, and the empty
                // check only skips the scan.
                linkOfflinePrefixes.isEmpty() -> false
                else -> linkOfflinePrefixes.any { node.id.startsWith(it) }
            }
        }
    }

    /**
     * Before the first refresh nothing is offline and both counts are zero.
     */
    internal val _state = MutableStateFlow(Snapshot(emptyList(), emptySet(), 0, 0, emptyList(), emptySet()))
    val state = _state

    private val refreshMutex = kotlinx.coroutines.sync.Mutex()

    /**
     * Probe all registered drives and publish a fresh snapshot. Probes run on
     * the IO dispatcher and at most once at a time.
     */
    suspend fun refresh(context: Context) = withContext(Dispatchers.IO) {
        // The lock makes overlapping refresh calls run one after another, so their snapshots are
        // published in order.
        refreshMutex.withLock {
            val all = LocalDrivesStore.getDrives(context)
            val offline = all.filter { !LocalDrivesStore.isAvailable(context, it) }

            // connected is derived from the counts, so 5 registered drives with 2 offline gives 3.
            _state.update { old ->
                old.copy(
                    offlinePrefixes = offline.map { LocalDrivesStore.uriPrefix(it) },
                    offlineDriveUris = offline.mapTo(HashSet()) { it.uri },
                    registered = all.size,
                    connected = all.size - offline.size
                )
            }
        }
    }

    /** The offline drive prefixes that point at local file:// paths. */
    fun sharePrefixes(): List<String> =
        state.value.offlinePrefixes.filter { it.startsWith("file://") }

    /**
     * True when a media file can be played: local files (file://) are checked
     * on disk, content:// URIs are checked by querying their document id.
     * Other schemes are assumed playable.
     */
    fun isFilePlayable(context: Context, playbackUri: String): Boolean = when {
        playbackUri.startsWith("file://") ->
            Uri.parse(playbackUri).path?.let { java.io.File(it).exists() } == true
        // A thrown query or a null cursor counts as unplayable, and a cursor with at least one row
        // counts as playable.
        playbackUri.startsWith("content://") -> runCatching {
            context.contentResolver.query(
                Uri.parse(playbackUri), arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null
            )?.use { it.moveToFirst() } ?: false
        }.getOrDefault(false)
        else -> true
    }
}
