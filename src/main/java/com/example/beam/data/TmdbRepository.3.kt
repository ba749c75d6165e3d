/*
 * Fetches show and season metadata from the TMDB web API and shapes it into the app's Movie,
 * TvShow, Season and EpisodeDetail models. Every network path first reads the API key from the
 * supplied provider and gives up quietly when it is blank, and request failures become null or
 * no-ops instead of exceptions. TMDB season episode lists are memoized per (show, season), and
 * when episode ordering is undecided, titles parsed from file names are compared against TVDB and
 * TMDB orderings. The chosen order is stored in the "episode_source_v1" preferences, which later
 * reads use to pick the source. Poster and still images are prewarmed into Coil's memory cache as
 * their URLs become known.
 */
package com.example.beam.data

import android.content.Context
import coil.Coil
import coil.request.ImageRequest
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TmdbRepository(
    private val apiKeyProvider: () -> String
) {
    /**
     * Retrofit client built once in init with a Gson converter; every request passes the key
     * explicitly as a parameter.
     */
    private val api: TmdbApi

    // (showId, seasonNumber) -> episode metadata
    private val seasonMemo = ConcurrentHashMap<Pair<Int, Int>, List<EpisodeDetail>>()

    init {
        val base = "https://api.themoviedb.org/"
        api = Retrofit.Builder()
            .baseUrl(base)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(TmdbApi::class.java)
    }

    /**
     * Copies only the non-null fields of cached metadata onto the movie, so missing cache values
     * never erase data the movie already has; rating and TMDB id are converted to Double and Int
     * on the way.
     */
    private fun applyMeta(movie: Movie, meta: PosterCacheStore.TitleMeta) {
        meta.posterUrl?.let { movie.posterUrl = it }
        meta.backdropUrl?.let { movie.backdropUrl = it }
        meta.rating?.let { movie.rating = it.toDouble() }
        meta.overview?.let { movie.overview = it }
        meta.genreIds?.let { movie.genreIds = it }
        meta.tmdbId?.let { movie.tmdbId = it.toInt() }
    }

    /**
     * Same merge as for movies, but also takes the year, which only shows carry.
     */
    private fun applyMeta(show: TvShow, meta: PosterCacheStore.TitleMeta) {
        meta.posterUrl?.let { show.posterUrl = it }
        meta.backdropUrl?.let { show.backdropUrl = it }
        meta.rating?.let { show.rating = it.toDouble() }
        meta.overview?.let { show.overview = it }
        meta.year?.let { show.year = it }
        meta.genreIds?.let { show.genreIds = it }
        meta.tmdbId?.let { show.tmdbId = it.toInt() }
    }

    /**
     * Compares the episode titles found in the file names with the TVDB and TMDB orderings,
     * stores the automatic pick unless a choice already exists, and returns the TVDB episodes
     * when TVDB order was picked.
     */
    private suspend fun autoPickSource(context: Context, showId: Int, season: Season): List<EpisodeDetail>? {
        // TVDB episodes are looked up by IMDb id, so without one no comparison is possible and
        // nothing is stored.
        val imdbId = fetchImdbId(context, showId, false) ?: return null
        val tvdb = TvdbEpisodes.forSeason(season.number, imdbId)
        val tmdbTitles = (seasonDetails(showId, season.number) ?: emptyList())
            .associate { it.number to it.title }
        val tvdbTitles = tvdb.mapValues { it.value.title }

        val named = season.episodes.mapNotNull { ep ->
            MediaParser.fileEpisodeTitle(ep.fileName)?.let { ep to it }
        }

        // At least three episodes must have a title in their file name, and at least one ordering
        // must have titles; otherwise the season stays undecided. Example: 10 named files, 9 match
        // TVDB (0.9) and 5 match TMDB (0.5), so TVDB is picked.
        val verdict = if (named.size >= 3 && (tvdbTitles.isNotEmpty() || tmdbTitles.isNotEmpty())) {
            val tvdbRate = named.count { (ep, title) ->
                EpisodeOrderCheck.matches(title, ep, tvdbTitles)
            }.toDouble() / named.size
            val tmdbRate = named.count { (ep, title) ->
                EpisodeOrderCheck.matches(title, ep, tmdbTitles)
            }.toDouble() / named.size
            when {
                // TVDB wins only when it matches clearly and TMDB clearly does not; a rate of 0.95
                // vs 0.7 falls through to TMDB.
                tvdbRate >= 0.9 && tmdbRate <= 0.6 -> EpisodeOrderCheck.Verdict.TVDB
                // With no TVDB data at all, TMDB is stored only when it matched at least 90%;
                // weaker evidence leaves the choice open for a later run.
                tvdbTitles.isEmpty() && !(tmdbRate >= 0.9) -> EpisodeOrderCheck.Verdict.UNDECIDED
                else -> EpisodeOrderCheck.Verdict.TMDB
            }
        } else {
            EpisodeOrderCheck.Verdict.UNDECIDED
        }

        val useTvdb = when (verdict) {
            EpisodeOrderCheck.Verdict.TVDB -> true
            EpisodeOrderCheck.Verdict.TMDB -> false
            // Leaves the function without writing anything, so an undecided season is re-checked
            // next time.
            EpisodeOrderCheck.Verdict.UNDECIDED -> return null
        }

        // An existing choice for this season is never overwritten.
        synchronized(EpisodeSourceStore) {
            if (EpisodeSourceStore.choice(context, showId, season.number) != null) return null
            // Writes under EpisodeSourceStore.key so that EpisodeSourceStore.choice and usesTvdb
            // read this entry back; the AUTO values mark the choice as automatic.
            context.getSharedPreferences("episode_source_v1", Context.MODE_PRIVATE).edit()
                .putString(
                    EpisodeSourceStore.key(showId, season.number),
                    (if (useTvdb) EpisodeSourceStore.Choice.TVDB_AUTO else EpisodeSourceStore.Choice.TMDB_AUTO).name
                )
                .apply()
        }

        // A TMDB pick returns null so the caller keeps its TMDB episode data.
        if (!useTvdb) return null
        // Converts TVDB episodes to EpisodeDetail; the vote field is left null because TVDB
        // entries carry none here.
        return tvdb.values.map { ep ->
            EpisodeDetail(ep.number, ep.title, ep.overview, ep.stillUrl, ep.runtime, ep.airDate, null)
        }
    }

    /** Returns the TMDB id of the first TV search hit for [query]. */
    private suspend fun resolveTvId(query: String): Int? {
        // A blank key skips the request; any thrown error is printed and also yields null.
        val key = apiKeyProvider()
        if (key.isBlank()) return null
        return try {
            api.searchTvShow(key, query).results.firstOrNull()?.id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Episode metadata for a season from the source chosen for it (TVDB or TMDB). */
    private suspend fun seasonSourceDetails(context: Context, showId: Int, seasonNumber: Int): List<EpisodeDetail>? {
        // Seasons without a TVDB choice use the memoized TMDB list from seasonDetails.
        if (!EpisodeSourceStore.usesTvdb(context, showId, seasonNumber)) {
            return seasonDetails(showId, seasonNumber)
        }
        val imdbId = fetchImdbId(context, showId, false) ?: return null
        val list = TvdbEpisodes.forSeason(seasonNumber, imdbId).values.map { ep ->
            EpisodeDetail(ep.number, ep.title, ep.overview, ep.stillUrl, ep.runtime, ep.airDate, null)
        }
        // An empty TVDB result becomes null, so callers treat it like a failed lookup and not like
        // a season with no episodes.
        return list.takeIf { it.isNotEmpty() }
    }

    /**
     * Normalizes a search hit: a blank or missing title becomes "Untitled", the date is cut to its
     * year ("2011-04-17" gives "2011"), and a zero rating becomes null so it is not shown as a
     * real score.
     */
    private fun toCandidate(result: TmdbResult, title: String?, date: String?): TmdbCandidate {
        return TmdbCandidate(
            result.id,
            title?.takeIf { it.isNotBlank() } ?: "Untitled",
            date?.take(4)?.takeIf { it.isNotBlank() },
            result.overview?.takeIf { it.isNotBlank() },
            result.poster_path?.let { "https://image.tmdb.org/t/p/w500$it" },
            result.backdrop_path?.let { "https://image.tmdb.org/t/p/w1280$it" },
            result.vote_average?.takeIf { it > 0.0 },
            result.genre_ids
        )
    }

    private fun toTitleMeta(result: TmdbResult): PosterCacheStore.TitleMeta {
        // Movies carry release_date and shows first_air_date, so whichever is present supplies the
        // year.
        val year = (result.release_date ?: result.first_air_date)
            ?.take(4)
            ?.takeIf { it.isNotBlank() }
        return PosterCacheStore.TitleMeta(
            result.poster_path?.let { "https://image.tmdb.org/t/p/w500$it" },
            result.backdrop_path?.let { "https://image.tmdb.org/t/p/w1280$it" },
            result.vote_average?.takeIf { it > 0.0 },
            result.overview?.takeIf { it.isNotBlank() },
            year,
            result.genre_ids,
            result.id
        )
    }

    /**
     * Fills in missing season poster paths on the IO dispatcher; seasons that already have one are
     * skipped, so repeated calls only request what is still null.
     */
    suspend fun fetchSeasonPosters(context: Context, show: TvShow) {
        withContext(Dispatchers.IO) {
            val key = apiKeyProvider()
            if (key.isBlank()) return@withContext
            for (s in show.seasons) {
                if (s.seasonPosterPath != null) continue
                val sn = s.number
                try {
                    val resp = api.getTvSeason(showId = show.tmdbId, seasonNumber = sn, apiKey = key)
                    val path = resp.poster_path
                    // Stores the response value even when null, so a season without a poster is
                    // asked for again on the next call.
                    s.seasonPosterPath = path
                    if (!path.isNullOrBlank()) {
                        val url = "https://image.tmdb.org/t/p/w342$path"
                        // Uses the URL as the memory cache key so later image loads of the same
                        // URL hit the prewarmed entry.
                        Coil.enqueue(
                            ImageRequest.Builder(context).data(url).memoryCacheKey(url).build()
                        )
                    }
                } catch (e: Exception) {
                    // ignore individual season failure
                }
            }
        }
    }

    /** Looks up the IMDb id of a TMDB show. */
    suspend fun fetchImdbId(context: Context, tmdbId: Int, forceRefresh: Boolean): String? {
        // Runs on the IO dispatcher; a blank key, a failed request or a blank IMDb id all give
        // null.
        return withContext(Dispatchers.IO) {
            val key = apiKeyProvider()
            if (key.isBlank()) return@withContext null
            try {
                api.getTvExternalIds(tmdbId = tmdbId, apiKey = key).imdb_id?.takeIf { it.isNotBlank() }
            } catch (e: Exception) {
                null
            }
        }
    }

    /** Pull season details (names, overviews, thumbs, runtime, vote) for a season. */
    suspend fun fetchSeasonEpisodes(context: Context, show: TvShow, season: com.example.beam.data.Season) {
        // Replaces season.episodeDetails with a fresh TMDB response and bypasses seasonMemo; on
        // any failure the existing details stay as they were.
        withContext(Dispatchers.IO) {
            val key = apiKeyProvider()
            if (key.isBlank()) return@withContext
            try {
                val resp = api.getSeasonDetails(show.tmdbId, season.number, apiKey = key)
                season.episodeDetails = resp.episodes.map { e ->
                    EpisodeDetail(
                        e.episode_number,
                        e.name,
                        e.overview?.takeIf { it.isNotBlank() },
                        e.still_path?.let { "https://image.tmdb.org/t/p/w300$it" },
                        e.runtime,
                        e.air_date,
                        e.vote_average
                    )
                }
                // prewarm the thumbs
                season.episodeDetails.forEach { d ->
                    d.stillUrl?.let { url ->
                        Coil.enqueue(
                            ImageRequest.Builder(context).data(url).memoryCacheKey(url).build()
                        )
                    }
                }
            } catch (e: Exception) { /* non-fatal */ }
        }
    }

    /** Returns all episode metadata for a season (from TMDB). */
    suspend fun seasonDetails(showId: Int, seasonNumber: Int): List<EpisodeDetail>? {
        val key = Pair(showId, seasonNumber)
        // A cached list is returned without reading the key, so memo hits work even after the key
        // becomes blank.
        seasonMemo[key]?.let { return it }

        val apiKey = apiKeyProvider()
        // Nothing is cached for a blank key or on failure, so those cases are retried on the next
        // call.
        if (apiKey.isBlank()) return null

        try {
            val resp = api.getSeasonDetails(showId = showId, seasonNumber = seasonNumber, apiKey = apiKey)
            val list = resp.episodes.map {
                EpisodeDetail(
                    it.episode_number,
                    it.name,
                    it.overview?.takeIf { o -> o.isNotBlank() },
                    it.still_path?.let { path -> "https://image.tmdb.org/t/p/w300$path" },
                    it.runtime,
                    it.air_date,
                    it.vote_average
                )
            }
            // Clears the whole memo once it holds 64 entries before inserting, capping its size
            // with no eviction order; two concurrent misses for one season may both fetch, and the
            // later write wins.
            if (seasonMemo.size >= 64) seasonMemo.clear()
            seasonMemo[key] = list
            return list
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Label tables for TMDB genre ids; movie and TV lists share some ids but differ, so a caller
     * must choose the table that matches the title type.
     */
    companion object {
        // Genre id -> human label
        val MOVIE_GENRES: Map<Int, String> = mapOf(
            28 to "Action",
            12 to "Adventure",
            16 to "Animation",
            35 to "Comedy",
            80 to "Crime",
            99 to "Documentary",
            18 to "Drama",
            10751 to "Family",
            14 to "Fantasy",
            36 to "History",
            27 to "Horror",
            10402 to "Music",
            9648 to "Mystery",
            10749 to "Romance",
            878 to "Sci-Fi",
            10770 to "TV Movie",
            53 to "Thriller",
            10752 to "War",
            37 to "Western"
        )

        val TV_GENRES: Map<Int, String> = mapOf(
            10759 to "Action & Adventure",
            16 to "Animation",
            35 to "Comedy",
            80 to "Crime",
            99 to "Documentary",
            18 to "Drama",
            10751 to "Family",
            10762 to "Kids",
            9648 to "Mystery",
            10763 to "News",
            10764 to "Reality",
            10765 to "Sci-Fi & Fantasy",
            10766 to "Soap",
            10767 to "Talk",
            10768 to "War & Politics",
            37 to "Western"
        )
    }
}
