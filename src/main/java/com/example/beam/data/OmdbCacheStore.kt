/*
 * The OMDb cache in the "omdb_cache_v2" preferences: one JSON object per IMDb id with the keys
 * OmdbRepository.fetch reads back (imdbRating, imdbVotes, rt, metascore, rated, awards, director,
 * writer, released); absent values are left out, and a miss is stored as "{}".
 */
package com.example.beam.data

import android.content.Context
import org.json.JSONObject

object OmdbCacheStore {

    /** A title's OMDb ratings and credits; each value is null when OMDb has none. */
    data class OmdbMeta(
        val imdbRating: Double?,
        val imdbVotes: String?,
        val rtScore: Int?,
        val metaScore: Int?,
        val rated: String?,
        val awards: String?,
        val director: String?,
        val writer: String?,
        val released: String?,
    )

    fun putMeta(context: Context, imdbId: String, meta: OmdbMeta) {
        val json = JSONObject()
            .putOpt("imdbRating", meta.imdbRating)
            .putOpt("imdbVotes", meta.imdbVotes)
            .putOpt("rt", meta.rtScore)
            .putOpt("metascore", meta.metaScore)
            .putOpt("rated", meta.rated)
            .putOpt("awards", meta.awards)
            .putOpt("director", meta.director)
            .putOpt("writer", meta.writer)
            .putOpt("released", meta.released)
        context.getSharedPreferences("omdb_cache_v2", Context.MODE_PRIVATE).edit()
            .putString(imdbId, json.toString()).apply()
    }
}

/** The string under [key], or null when it is absent or JSON null. */
fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
