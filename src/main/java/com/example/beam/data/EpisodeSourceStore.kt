/*
 * Which episode source (TVDB or TMDB) each season of a show uses, in the "episode_source_v1"
 * preferences: one entry per show TMDB id and season holding an EpisodeSourceChoice name,
 * a user pick or an automatic one. Writers hold this object's monitor while they edit.
 */
package com.example.beam.data

import android.content.Context

object EpisodeSourceStore {
    private const val PREFS = "episode_source_v1"

    fun key(showId: Int, season: Int): String = "$showId:$season"

    /** The stored choice, null when the season has none (an older "tvdb:" entry counts as a TVDB pick). */
    fun choice(context: Context, showId: Int, season: Int): EpisodeSourceChoice? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val stored = prefs.getString(key(showId, season), null)
            ?: return if (prefs.contains("tvdb:$showId:$season")) EpisodeSourceChoice.TVDB_USER else null
        return runCatching { EpisodeSourceChoice.valueOf(stored) }.getOrNull()
    }

    fun usesTvdb(context: Context, showId: Int, season: Int): Boolean =
        when (choice(context, showId, season)) {
            EpisodeSourceChoice.TVDB_USER, EpisodeSourceChoice.TVDB_AUTO -> true
            else -> false
        }
}
