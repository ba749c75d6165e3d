/*
 * Wraps the TMDB REST API in suspend calls that run on the IO dispatcher and return title art,
 * airing facts, cast, poster metadata and movie search candidates. One Retrofit service, built
 * when the repository is created, serves every call. Each call reads the API key from the provider
 * first. When the key is blank or the request throws, a call returns null, an empty list or its
 * input unchanged. The TV poster lookup also reads and writes PosterCacheStore, so a fully
 * resolved entry skips the network.
 */
package com.example.beam.data

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The key is read from the provider on every call and never stored, so a key that changes at
 * runtime is used on the next request.
 */
class TmdbRepository(private val apiKeyProvider: () -> String) {
    private val api: TmdbApi = run {
        // At level NONE the interceptor records nothing, so raising this level is the only change
        // needed to see traffic.
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        val client = OkHttpClient.Builder()
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()
        Retrofit.Builder()
            .baseUrl("https://api.themoviedb.org/3/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TmdbApi::class.java)
    }

    /**
     * Airing state of a series: the next episode's air date, whether a season newer
     * than the last aired one is listed, and whether the show has ended.
     */
    data class TvAiringFacts(
        val nextAirDate: String?,
        val hasNewerSeason: Boolean,
        val ended: Boolean
    )

    /**
     * Logo (wordmark) and backdrop art for a title. Logos are limited to PNG files;
     * backdrops to wordless frames.
     */
    suspend fun fetchTitleArt(tmdbId: Int, isMovie: Boolean): TmdbTitleArt? = withContext(Dispatchers.IO) {
        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext null
        try {
            val response = if (isMovie) {
                // The language list asks TMDB for English, untagged and "xx" images, which are the
                // only groups the filters below sort on.
                api.getMovieImages(tmdbId, key, "en,null,xx")
            } else {
                api.getTvImages(tmdbId, key, "en,null,xx")
            }
            // Logos are ordered English first, then by higher vote, then by path so ties keep a
            // fixed order. For example, English logos voted 5.4 and 5.2 come first in that order,
            // and an untagged logo voted 6.0 follows both.
            val logos = (response.logos ?: emptyList())
                .filter { it.file_path?.endsWith(".png", ignoreCase = true) == true }
                .sortedWith(
                    compareBy<TmdbImage> { if (it.iso_639_1 == "en") 0 else 1 }
                        .thenBy { -(it.vote_average ?: 0.0) }
                        .thenBy { it.file_path }
                )
                .map { "https://image.tmdb.org/t/p/w500${it.file_path}" }
            // A missing vote sorts as 0.0, so unrated images fall behind any rated image of the
            // same language group.
            val backdrops = (response.backdrops ?: emptyList())
                .filter { image ->
                    // Wordless frames only: no language tag, or TMDB's "xx" code.
                    val lang = image.iso_639_1
                    (lang.isNullOrBlank() || lang.startsWith("xx")) && !image.file_path.isNullOrBlank()
                }
                .sortedWith(
                    compareBy<TmdbImage> { if (it.iso_639_1.isNullOrBlank()) 0 else 1 }
                        .thenBy { -(it.vote_average ?: 0.0) }
                )
                .map { "https://image.tmdb.org/t/p/w780${it.file_path}" }
            TmdbTitleArt(logos, backdrops)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; otherwise the Exception
            // branch below would swallow it and return null.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun fetchTvAiring(tvId: Int): TvAiringFacts? = withContext(Dispatchers.IO) {
        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext null
        try {
            val details = api.getTvDetails(tvId, key)
            // A status of "Ended" or "Canceled" counts as ended, in any letter case.
            val ended = details.status.equals("Ended", ignoreCase = true) ||
                details.status.equals("Canceled", ignoreCase = true)
            // A last episode in season 0 is treated as no last season, so specials alone never
            // make hasNewerSeason true.
            val lastSeason = details.last_episode_to_air?.season_number?.takeIf { it > 0 }
            val seasons = details.seasons ?: emptyList()
            // Season 0 holds specials, so it never counts as the next episode.
            val nextAirDate = details.next_episode_to_air?.takeIf { it.season_number > 0 }?.air_date
            // If the last episode aired in season 3 and the list holds season 4, this is true; an
            // ended show always gets false.
            val hasNewerSeason = !ended && lastSeason != null &&
                seasons.any { it.season_number > lastSeason }
            TvAiringFacts(nextAirDate, hasNewerSeason, ended)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun fetchTvCredits(tmdbId: Int): List<CastMember> = withContext(Dispatchers.IO) {
        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext emptyList()
        try {
            // Only the first 15 cast entries are kept, in API order, and a missing profile path
            // gives a null image URL.
            api.getTvCredits(tmdbId, key).cast.take(15).map { member ->
                CastMember(
                    member.name,
                    member.character,
                    member.profile_path?.let { "https://image.tmdb.org/t/p/w185$it" }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    suspend fun fetchTvShowPoster(context: Context, tvShow: TvShow): TvShow = withContext(Dispatchers.IO) {
        // Entries are keyed by title alone, so shows with the same title share one cache entry.
        val cacheKey = "tv:" + tvShow.title
        val cached = PosterCacheStore.getMeta(context, cacheKey)
        if (cached != null) {
            applyMeta(tvShow, cached)
            // A fully resolved cache entry needs no network round trip.
            if (cached.resolved && tvShow.tmdbId != null && cached.genreIds != null) {
                return@withContext tvShow
            }
        }
        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext tvShow
        try {
            // Only the top search hit is considered.
            val result = api.searchTvShow(key, tvShow.title).results.firstOrNull()
            if (result != null) {
                // A known id that disagrees with the search hit means the hit is another show.
                val knownId = tvShow.tmdbId
                // For example, with known id 100 and a hit of id 200, the show is returned
                // untouched and nothing is cached.
                if (knownId != null && knownId != result.id) return@withContext tvShow
                tvShow.tmdbId = result.id
                val meta = toTitleMeta(result)
                applyMeta(tvShow, meta)
                // The cache is written only when a hit is accepted, so a failed or empty search
                // leaves any earlier entry in place.
                PosterCacheStore.putMeta(context, cacheKey, meta)
            }
            tvShow
        } catch (e: Exception) {
            e.printStackTrace()
            tvShow
        }
    }

    suspend fun searchMovieCandidates(query: String) = withContext(Dispatchers.IO) {
        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext emptyList()
        // A blank query returns an empty list without a request.
        if (query.isBlank()) return@withContext emptyList()
        try {
            api.searchMovie(key, query, null).results.map { result ->
                toCandidate(result, result.title, result.release_date)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
