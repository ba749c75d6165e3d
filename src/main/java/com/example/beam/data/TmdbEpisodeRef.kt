/*
 * Holds an episode's season number and air date, defaulting to 0 and null.
 */
package com.example.beam.data

data class TmdbEpisodeRef(val season_number: Int = 0, val air_date: String? = null)
