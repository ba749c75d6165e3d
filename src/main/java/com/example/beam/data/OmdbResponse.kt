/*
 * Gson-mapped OMDb lookup response whose field names match the JSON keys; every field defaults to
 * null, so absent keys stay null.
 */
package com.example.beam.data

data class OmdbResponse(
    val Response:      String? = null,
    val imdbRating:    String? = null,
    val imdbVotes:     String? = null,
    val Metascore:     String? = null,
    val Rated:         String? = null,
    val Awards:        String? = null,
    val Ratings:       List<OmdbRating>? = null,
    val Director:      String? = null,
    val Writer:        String? = null,
    val Released:      String? = null
)
