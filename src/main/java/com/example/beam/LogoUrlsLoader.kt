/*
 * Fills the logo URL list for a hub title: a missing entry is fetched into the cache, then the
 * cached list is published to both logoUrls and hubLogos.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.beam.data.TitleLogoRepository
import com.example.beam.data.TmdbRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the logo URL list for the current hub title. Lets
 * [TitleLogoRepository.fillIfMissing] fetch anything missing, then reads the
 * cached result on the IO dispatcher to update the composable state and the
 * hub logo map.
 */
internal class LogoUrlsLoader(
    private val logoTmdbId: Int?,
    private val context: Context,
    private val logoIsMovie: Boolean,
    private val tmdbRepository: TmdbRepository,
    private val hubLogos: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    private val kidsContext: MutableState<Boolean>,
    private val logoUrls: MutableState<List<String>>,
) {
    suspend fun load() {
        val logoId = logoTmdbId ?: return
        // In kids context nothing is fetched, and logoUrls keeps whatever value it held before.
        if (kidsContext.value) return
        TitleLogoRepository.fillIfMissing(
            context = context,
            tmdbId = logoId,
            isMovie = logoIsMovie,
            tmdb = tmdbRepository,
        )
        // fillIfMissing is a suspend call that has finished by this point, so a list it just
        // fetched is picked up by this read.
        logoUrls.value = withContext(Dispatchers.IO) {
            TitleLogoCacheRead(context, logoId, logoIsMovie).run()
        }
        // The key pairs the id with logoIsMovie, so a movie and a show that share an id keep
        // separate lists.
        hubLogos[logoId to logoIsMovie] = logoUrls.value
    }
}
