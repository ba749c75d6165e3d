/*
 * Builds, for one season, a map from each distinct episode media id to its spec tokens, taking
 * stored analysis rows from the app database and beam: entries from BeamLink's in-memory cache.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.BeamLink
import com.example.beam.data.MediaAnalyzer
import com.example.beam.data.Season
import com.example.beam.data.db.AppDatabase

internal suspend fun loadSpecMap(season: Season, context: Context): Map<String, List<String>> {
    val ids = season.episodes.map { mediaIdOf(it.megaNode) }.toSet()
    // Beam-link ids resolve their specs from the in-memory BeamLink cache.
    val beamSpecs = ids.filter { it.startsWith("beam:") }.mapNotNull { id ->
        BeamLink.specsById[id]?.let { id to it }
    }
    val db = AppDatabase.get(context).analysisDao().all()
        .filter { it.mediaId in ids }
        .associate { it.mediaId to MediaAnalyzer.specTokens(it) }
    // With plus, a later pair replaces an existing key, so a beam: id present in both sources
    // keeps its cached specs.
    return if (db.isEmpty()) beamSpecs.toMap() else db + beamSpecs
}
