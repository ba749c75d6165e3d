/*
 * Reads local-source movies and episodes from the DAO, keeps only rows whose playback URI passes
 * keptByDetached against the given prefixes, and rebuilds each kept row as a MegaNode.
 */
package com.example.beam.data

import com.example.beam.data.db.CatalogDao

/**
 * Local-source movies plus TV episodes whose playback URI is kept by the
 * detached-folder prefixes.
 */
internal class KeptLocalItems(private val dao: CatalogDao, private val detachedPrefixes: List<String>) {

    suspend fun collect(): Pair<List<MegaNode>, List<MegaNode>> {
        val movies = ArrayList<MegaNode>()
        for (m in dao.movies("local").filter { keptByDetached(it.playbackUri, detachedPrefixes) })
            // The fifth MegaNode argument is always null for these rebuilt items.
            movies.add(MegaNode(m.nodeSize, m.nodeId, m.nodeName, m.playbackUri, null))
        val episodes = ArrayList<MegaNode>()
        for (e in dao.episodes("local").filter { keptByDetached(it.playbackUri, detachedPrefixes) })
            episodes.add(MegaNode(e.nodeSize, e.nodeId, e.nodeName, e.playbackUri, null))
        return movies to episodes
    }
}
