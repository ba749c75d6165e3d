/*
 * Reads the cached logo URL list for one title id, with logoIsMovie choosing the movie or TV
 * entry; LogoUrlsLoader calls it after fillIfMissing.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.TitleLogoRepository

/**
 * Reads the cached title-logo URL list for [id].
 */
internal class TitleLogoCacheRead(
    private val context: Context,
    private val id: Int,
    private val logoIsMovie: Boolean,
) {
    suspend fun run(): List<String> = TitleLogoRepository.cached(id, context, logoIsMovie)
}
