/*
 * Rebuilds plain MegaNode values from cached catalog rows of one source. It keeps only the rows
 * whose nodeRemote equals the given remote and returns episode nodes before movie nodes.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase

/**
 * The catalog rows one remote contributed, as plain nodes.
 */
fun cachedNodes(context: Context, source: String, remote: String): List<MegaNode> {
    val dao = AppDatabase.get(context).catalogDao()
    val movies = dao.movies(source).filter { it.nodeRemote == remote }
        .map { MegaNode(it.nodeSize, it.nodeId, it.nodeName, it.playbackUri, it.nodeRemote) }
    val episodes = dao.episodes(source).filter { it.nodeRemote == remote }
        .map { MegaNode(it.nodeSize, it.nodeId, it.nodeName, it.playbackUri, it.nodeRemote) }
    return episodes + movies
}
