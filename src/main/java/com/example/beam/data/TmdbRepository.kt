/*
 * Fetches show and season metadata from the TMDB web API and shapes it into the app's Movie,
 * TvShow, Season and EpisodeDetail models. Every network path first reads the API key from the
 * supplied provider and gives up quietly when it is blank, and request failures become null or
 * no-ops instead of exceptions. TMDB season episode lists are memoized per (show, season), and
 * when episode ordering is undecided, titles parsed from file names are compared against TVDB and
 * TMDB orderings. The chosen order is stored in the "episode_source_v1" preferences, which later
 * reads use to pick the source. Poster and still images are prewarmed into Coil's memory cache as
 * their URLs become known.
 *
 * Wraps the TMDB REST API in suspend calls that run on the IO dispatcher and return title art,
 * airing facts, cast, poster metadata and movie search candidates. One Retrofit service, built
 * when the repository is created, serves every call. Each call reads the API key from the provider
 * first. When the key is blank or the request throws, a call returns null, an empty list or its
 * input unchanged. The TV poster lookup also reads and writes PosterCacheStore, so a fully
 * resolved entry skips the network.
 *
 * Fills in cast lists on movie and TV show entities and passes each one through collection,
 * season-poster and episode fetchers, running the cards concurrently. enrichDetails starts one
 * async job per card, and each job holds a permit of the caller's semaphore, which caps how many
 * cards run at once. A shared atomic counter drives the progress callback, and results are written
 * straight onto the passed entities.
 */
package com.example.beam.data

import android.content.Context
import coil.Coil
import coil.request.ImageRequest
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Fetches TMDB metadata and stores it on local entities.
 *
 * The key is read from the provider on every call and never stored, so a key that changes at
 * runtime is used on the next request. The provider hands either the key itself or a
 * Context whose settings hold it (MainActivity's `TmdbRepository { applicationContext }`).
 */
class TmdbRepository(
    private val keySource: () -> Any
) {
    val apiKeyProvider: () -> String = {
        when (val source = keySource()) {
            is Context -> SettingsStore.getTmdbApiKey(source).also { MetadataHosts.read(source) }
            else -> source.toString()
        }
    }

    /**
     * Retrofit client built once in init with a Gson converter; every request passes the key
     * explicitly as a parameter.
     */
    val api: TmdbApi

    // (showId, seasonNumber) -> episode metadata
    private val seasonMemo = ConcurrentHashMap<Pair<Int, Int>, List<EpisodeDetail>>()

    init {
        // At level NONE the interceptor records nothing, so raising this level is the only change
        // needed to see traffic.
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        val client = OkHttpClient.Builder()
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .addInterceptor(MetadataHosts)
            .addInterceptor(logging)
            .build()
        val base = "https://api.themoviedb.org/"
        api = Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(TmdbApi::class.java)
    }

    /** Next-air date, renewal and completion facts for a TV show. */
    /**
     * Airing state of a series: the next episode's air date, whether a season newer
     * than the last aired one is listed (renewed), and whether the show has ended (finished).
     */
    data class TvAiringFacts(
        val nextAirDate: String?,
        val renewed: Boolean,
        val finished: Boolean
    )

    /**
     * Copies only the non-null fields of cached metadata onto the movie, so missing cache values
     * never erase data the movie already has; rating and TMDB id are converted to Double and Int
     * on the way.
     */
    internal fun applyMeta(movie: Movie, meta: PosterCacheStore.TitleMeta) {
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
    internal fun applyMeta(show: TvShow, meta: PosterCacheStore.TitleMeta) {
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
    internal suspend fun autoPickSource(context: Context, showId: Int, season: Season): List<EpisodeDetail>? {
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
                    (if (useTvdb) EpisodeSourceChoice.TVDB_AUTO else EpisodeSourceChoice.TMDB_AUTO).name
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
    internal suspend fun resolveTvId(query: String): Int? {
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
    internal suspend fun seasonSourceDetails(context: Context, showId: Int, seasonNumber: Int): List<EpisodeDetail>? {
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
    internal fun toCandidate(result: TmdbResult, title: String?, date: String?): TmdbCandidate {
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

    internal fun toTitleMeta(result: TmdbResult): PosterCacheStore.TitleMeta {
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
     * Sets the season posters from the show details (FetchSeasonPosters.kt), then fills in
     * missing season poster paths on the IO dispatcher; seasons that already have one are
     * skipped, so repeated calls only request what is still null.
     */
    suspend fun fetchSeasonPosters(context: Context, show: TvShow) {
        fetchSeasonPosters(context, this, show)
        withContext(Dispatchers.IO) {
            val key = apiKeyProvider()
            if (key.isBlank()) return@withContext
            val showId = show.tmdbId ?: return@withContext
            for (s in show.seasons) {
                if (s.seasonPosterPath != null || s.posterUrl != null) continue
                val sn = s.number
                try {
                    val resp = api.getTvSeason(showId, sn, key)
                    val path = resp.poster_path
                    // Stores the response value even when null, so a season without a poster is
                    // asked for again on the next call.
                    s.seasonPosterPath = path
                    if (!path.isNullOrBlank()) {
                        val url = "https://image.tmdb.org/t/p/w342$path"
                        // Uses the URL as the memory cache key so later image loads of the same
                        // URL hit the prewarmed entry.
                        Coil.imageLoader(context).enqueue(
                            ImageRequest.Builder(context).data(url).memoryCacheKey(url).build()
                        )
                    }
                } catch (e: Exception) {
                    // ignore individual season failure
                }
            }
        }
    }

    /** Looks up the IMDb id of a TMDB movie or show (FetchImdbId.kt, cached per kind and id). */
    suspend fun fetchImdbId(context: Context, tmdbId: Int, isMovie: Boolean): String? =
        FetchImdbId(context, tmdbId, isMovie, this).fetch()

    /**
     * Fills in the season's episodes (FetchSeasonEpisodes.kt), then pulls season details (names,
     * overviews, thumbs, runtime, vote) for a season.
     */
    suspend fun fetchSeasonEpisodes(context: Context, show: TvShow, season: com.example.beam.data.Season) {
        fetchSeasonEpisodes(season, show, context, this)
        // Replaces season.episodeDetails with a fresh TMDB response and bypasses seasonMemo; on
        // any failure the existing details stay as they were.
        withContext(Dispatchers.IO) {
            val key = apiKeyProvider()
            if (key.isBlank()) return@withContext
            val showId = show.tmdbId ?: return@withContext
            try {
                val resp = api.getSeasonDetails(showId, season.number, key)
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
                        Coil.imageLoader(context).enqueue(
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
            val resp = api.getSeasonDetails(showId, seasonNumber, apiKey)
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

    /** The movie's poster and title meta (FetchMoviePoster.kt). */
    suspend fun fetchMoviePoster(movie: Movie, context: Context): Movie = FetchMoviePoster(movie, context, this).fetch()

    /** The first 15 cast members of a movie (FetchMovieCredits.kt). */
    suspend fun fetchMovieCredits(tmdbId: Int): List<CastMember> = FetchMovieCredits(this, tmdbId).fetch()

    /** The movie's collection (FetchMovieCollection.kt). */
    suspend fun fetchMovieCollection(context: Context, tmdbId: Int): MovieCollection? =
        FetchMovieCollection(context, tmdbId, this).fetch()

    /** One episode of a season from the season's chosen source (FetchEpisodeDetail.kt). */
    suspend fun fetchEpisodeDetail(context: Context, show: TvShow, season: Int, episode: Int): EpisodeDetail? =
        FetchEpisodeDetail(show, this, context, season, episode).fetch()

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

    suspend fun searchMovieCandidates(query: String): List<TmdbCandidate> = withContext(Dispatchers.IO) {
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

    /** enrichDetails as the library loads call it, without progress. */
    suspend fun enrichDetails(context: Context, movies: List<Movie>, shows: List<TvShow>, gate: Semaphore) =
        enrichDetails(movies, shows, gate, { _, _ -> }, context)

    /**
     * Enriches the [movies]/[shows] with cast, per-season posters, episode metadata and
     * movie collection data. Each card runs on its own coroutine under the shared [gate].
     *
     * [onProgress] fires once per finished card with the running done-count and that card's
     * name.
     */
    suspend fun enrichDetails(
        movies: List<Movie>,
        shows: List<TvShow>,
        gate: Semaphore,
        onProgress: (done: Int, name: String) -> Unit,
        context: Context
    ) {
        /**
         * Because of coroutineScope, an exception in any card cancels the remaining jobs and is
         * rethrown to the caller.
         */
        coroutineScope {
            // Cards finish in any order, so done counts 1 up to movies.size + shows.size in
            // completion order, not list order.
            val done = AtomicInteger(0)
            val movieJobs = movies.map { movie ->
                async {
                    gate.withPermit {
                        movie.tmdbId?.let { id ->
                            if (movie.castJson == null) {
                                val cast = withContext(Dispatchers.IO) { fetchMovieCredits(id.toInt()) }
                                // An empty cast leaves castJson null, so a later run tries the
                                // lookup again.
                                if (cast.isNotEmpty()) movie.castJson = Gson().toJson(cast)
                            }
                        }
                        // This still runs when cast was already stored, and is skipped only when
                        // tmdbId is null.
                        movie.tmdbId?.let { fetchMovieCollection(context, it.toInt()) }
                        onProgress(done.incrementAndGet(), movie.title)
                    }
                }
            }
            val showJobs = shows.map { show ->
                async {
                    gate.withPermit {
                        fetchSeasonPosters(context, show)
                        // Seasons are fetched one after another, all under this card's single
                        // permit.
                        show.seasons.forEach { season -> fetchSeasonEpisodes(context, show, season) }
                        val id = show.tmdbId
                        if (id != null && show.castJson == null) {
                            val cast = withContext(Dispatchers.IO) { fetchTvCredits(id.toInt()) }
                            if (cast.isNotEmpty()) show.castJson = Gson().toJson(cast)
                        }
                        onProgress(done.incrementAndGet(), show.title)
                    }
                }
            }
            // Wait for every card to finish.
            (showJobs + movieJobs).forEach { it.await() }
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
