/*
 * Groups the logo and backdrop image lists, and either list may be null.
 */
package com.example.beam.data

data class TmdbImagesResponse(
    val logos: List<TmdbImage>? = null,
    val backdrops: List<TmdbImage>? = null
)
