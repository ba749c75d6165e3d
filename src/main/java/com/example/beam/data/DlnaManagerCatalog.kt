/*
 * The catalog snapshot that DlnaManager's ContentDirectory browsing serves, rebuilt at most every
 * 30 s from the movies, shows and episodes of every source. The field names are the ones
 * handleBrowse reads: attributes are the movies, uniforms the shows, attributeByName the episodes
 * by show key, uniformByName the season posters by show key and season, programId the UpdateID.
 */
package com.example.beam.data

import com.example.beam.data.db.EpisodeEntity
import com.example.beam.data.db.MovieEntity
import com.example.beam.data.db.ShowEntity

class DlnaManagerCatalog(
    val attributes: List<MovieEntity>,
    val uniforms: List<ShowEntity>,
    val attributeByName: Map<String, List<EpisodeEntity>>,
    val uniformByName: Map<String, Map<Int, String>>,
    val programId: Int,
)
