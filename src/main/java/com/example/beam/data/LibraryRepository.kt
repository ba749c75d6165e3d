/*
 * The library's core: media ids and show keys, the catalog of each source (its load, save and
 * carry-over live in the files beside this one), watch state (progress, marks, clears), the rows
 * built from it (continue watching, Up Next, suggestions) and the single write thread that every
 * watch and kids write goes through, so writes land in the order they were made.
 */
package com.example.beam.data

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

object LibraryRepository {

    /** One thread: watch, kids and progress writes run one at a time, in order. */
    val writeExecutor: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "LibraryWrites") }

    /** Bumped after every watch-state change; the media server and Beam Link clients poll it. */
    val watchVersionAtomic = AtomicLong(0L)

    fun bumpWatchVersion() {
        watchVersionAtomic.incrementAndGet()
    }

    /** Hero badge ("4K DV Atmos") of each analysed file by media id, refreshed on every catalog load. */
    @Volatile
    var probedQualityById: Map<String, String> = emptyMap()

    /**
     * The key of a file's catalog and watch rows: the Beam Link host's id behind "beam:", the
     * playback URI of a local file, "remote:path" for a seedbox file and the MEGA path otherwise.
     */
    fun mediaId(node: MegaNode): String = when {
        node.remote == "beam" -> "beam:" + node.id
        node.playbackUri != null -> node.playbackUri
        node.remote != null -> node.remote + ":" + node.id
        else -> node.id
    }

    /** A show's key within one source ("mega::Title"). */
    fun showKey(source: String, title: String): String = "$source::$title"

    fun genresToCsv(ids: List<*>?): String? = ids?.takeIf { it.isNotEmpty() }?.joinToString(",")

    fun genresFromCsv(csv: String?): List<Int>? =
        csv?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.isNotEmpty() }

    /** The analysed quality of a file, else what its name says. */
    fun qualityFor(node: MegaNode): String? = probedQualityById[mediaId(node)] ?: MediaParser.qualityTag(node.name)

    // Watch state. Beam Link items are relayed to their host; the rest go to the watch table.

    fun saveProgress(context: Context, mediaId: String, positionMs: Long, durationMs: Long) {
        writeExecutor.execute(WatchWriteTask(context.applicationContext, mediaId, positionMs, durationMs, if (mediaId.startsWith("beam:")) 0 else 1))
    }

    fun markWatched(context: Context, mediaId: String, durationMs: Long) {
        if (mediaId.startsWith("beam:")) {
            BeamLink.noteWatched(mediaId, true)
            writeExecutor.execute(WatchTask(context.applicationContext, mediaId, 2))
        } else {
            writeExecutor.execute(PlaybackTask(context.applicationContext, mediaId, durationMs, 0))
        }
    }

    fun clearWatch(context: Context, mediaId: String) {
        if (mediaId.startsWith("beam:")) BeamLink.noteWatched(mediaId, false)
        writeExecutor.execute(WatchTask(context.applicationContext, mediaId, if (mediaId.startsWith("beam:")) 0 else 1))
    }

    fun markManyWatched(context: Context, mediaIds: List<String>) {
        mediaIds.filter { it.startsWith("beam:") }.forEach { BeamLink.noteWatched(it, true) }
        writeExecutor.execute(WatchBatchTask(context.applicationContext, mediaIds, 0))
    }

    fun clearManyWatch(context: Context, mediaIds: List<String>) {
        mediaIds.filter { it.startsWith("beam:") }.forEach { BeamLink.noteWatched(it, false) }
        writeExecutor.execute(WatchBatchTask(context.applicationContext, mediaIds, 1))
    }

    // Rows.

    /** A show's episodes in playing order, each with its season number. */
    fun orderedEpisodes(show: TvShow): List<Pair<Int, Episode>> =
        show.seasons.sortedBy { it.number }.flatMap { season -> season.episodes.sortedBy { it.number }.map { season.number to it } }

    /** A movie as a row item; null position and recency take the movie's own. */
    fun movieItem(movie: Movie, resumeMs: Long?, recency: Long?): ContinueItem = ContinueItem(
        mediaId = mediaId(movie.megaNode), title = movie.title, subtitle = movie.year,
        posterUrl = movie.posterUrl, node = movie.megaNode,
        resumeMs = resumeMs ?: movie.resumeMs, durationMs = movie.durationMs,
        recency = recency ?: movie.lastPlayedAt,
        backdropUrl = movie.backdropUrl, rating = movie.rating, overview = movie.overview,
        year = movie.year, quality = qualityFor(movie.megaNode), tmdbId = movie.tmdbId,
        imdbRating = movie.imdbRating, imdbVotes = movie.imdbVotes, rtRating = movie.rtRating,
        metascore = movie.metascore, rated = movie.rated, awards = movie.awards,
    )

    /** One episode as a row item: "S1 E3", with " · Up next" on Up Next rows. */
    fun episodeItem(show: TvShow, seasonNumber: Int, episode: Episode, upNext: Boolean, resumeMs: Long, recency: Long): ContinueItem =
        ContinueItem(
            mediaId = mediaId(episode.megaNode), title = show.title,
            subtitle = "S$seasonNumber E${episode.numberLabel}" + if (upNext) " \u00b7 Up next" else "",
            posterUrl = show.posterUrl, node = episode.megaNode,
            resumeMs = resumeMs, durationMs = episode.durationMs, recency = recency,
            backdropUrl = show.backdropUrl, rating = show.rating,
            overview = episode.overview ?: show.overview, year = show.year,
            quality = qualityFor(episode.megaNode), isEpisode = true, isUpNext = upNext,
            seasonNumber = seasonNumber, episodeNumber = episode.number, episodeTitle = episode.title,
            stillUrl = episode.stillUrl, tmdbId = show.tmdbId, imdbRating = show.imdbRating,
            imdbVotes = show.imdbVotes, rtRating = show.rtRating, metascore = show.metascore,
            rated = show.rated, awards = show.awards,
        )

    /** The show itself as an item (for its detail page), carried by its first episode; null when it has none. */
    fun showItem(show: TvShow): ContinueItem? {
        val (seasonNumber, first) = orderedEpisodes(show).firstOrNull() ?: return null
        return episodeItem(show, seasonNumber, first, false, 0L, 0L)
            .copy(subtitle = show.year, seasonNumber = null, episodeNumber = null, episodeTitle = null, stillUrl = null)
    }

    /**
     * Continue watching: movies and episodes with a saved position that are not watched, one
     * episode per show (the one played last), most recent first.
     */
    fun buildContinue(movies: List<Movie>, shows: List<TvShow>): List<ContinueItem> {
        val items = movies.filter { it.resumeMs > 0 && !it.watched }.map { movieItem(it, null, null) }
        val episodes = shows.mapNotNull { show ->
            orderedEpisodes(show).filter { (_, e) -> e.resumeMs > 0 && !e.watched }
                .maxByOrNull { (_, e) -> e.lastPlayedAt }
                ?.let { (season, e) -> episodeItem(show, season, e, false, e.resumeMs, e.lastPlayedAt) }
        }
        return (items + episodes).sortedByDescending { it.recency }
    }

    /**
     * Up Next: for each show, the first unwatched episode after the one played last, once that
     * one is finished. A show whose last-played episode is still in progress, or whose next
     * episode has a position, is left to continue watching. Most recent first.
     */
    fun buildUpNext(shows: List<TvShow>): List<ContinueItem> = shows.mapNotNull { show ->
        val ordered = orderedEpisodes(show)
        val lastIndex = ordered.indices.filter { ordered[it].second.lastPlayedAt > 0 || ordered[it].second.watched }
            .maxByOrNull { ordered[it].second.lastPlayedAt } ?: return@mapNotNull null
        val last = ordered[lastIndex].second
        if (!last.watched) return@mapNotNull null
        val (season, next) = ordered.drop(lastIndex + 1).firstOrNull { !it.second.watched } ?: return@mapNotNull null
        if (next.resumeMs > 0) return@mapNotNull null
        episodeItem(show, season, next, true, 0L, last.lastPlayedAt)
    }.sortedByDescending { it.recency }

    /** Up Next items with their episode stills (and titles) from TMDB, four lookups at a time. */
    suspend fun enrichUpNextStills(context: Context, tmdb: TmdbRepository, items: List<ContinueItem>, shows: List<TvShow>): List<ContinueItem> =
        coroutineScope { this.enrichUpNextStills(items, shows.associateBy { it.title }, Semaphore(4), tmdb, context) }

    /** Up to ten unwatched, unstarted movies, a different window of them each [rotation] (day). */
    fun rotatingMovieSuggestions(movies: List<Movie>, rotation: Long): List<ContinueItem> =
        rotate(movies.filter { !it.watched && it.resumeMs == 0L }, rotation).map { movieItem(it, 0L, 0L) }

    /** Up to ten shows with nothing watched yet, rotating like the movies, each as its first episode. */
    fun rotatingShowSuggestions(shows: List<TvShow>, rotation: Long): List<ContinueItem> =
        rotate(shows.filter { s -> s.seasons.all { it.episodes.none { e -> e.watched || e.resumeMs > 0 } } }, rotation)
            .mapNotNull { showItem(it) }

    private fun <T> rotate(items: List<T>, rotation: Long, count: Int = 10): List<T> {
        if (items.isEmpty()) return items
        val start = Math.floorMod(rotation * count, items.size.toLong()).toInt()
        return List(minOf(count, items.size)) { items[(start + it) % items.size] }
    }

    /** The items ordered by the genres they share with [genreIds], rarer shared genres counting more (see GenreRankedComparator). */
    @Suppress("UNCHECKED_CAST")
    fun <T> genreRanked(items: List<T>, genreIds: List<*>, genresOf: (T) -> List<*>?): List<T> {
        val anchor = genreIds.filterIsInstance<Int>().toSet()
        val freq = HashMap<Int, Int>()
        items.forEach { item -> genresOf(item)?.filterIsInstance<Int>()?.forEach { freq[it] = (freq[it] ?: 0) + 1 } }
        return items.sortedWith(GenreRankedComparator({ genresOf(it as T)?.filterIsInstance<Int>() }, anchor, freq) as Comparator<T>)
    }

    // Bodies that stand in the files beside this one.

    fun loadCatalog(context: Context, source: String): Pair<List<Movie>, List<TvShow>> = com.example.beam.data.loadCatalog(context, source)

    // Room refuses the main thread: the callers (the source loaders, on the UI's scope) reach the database through IO.
    suspend fun carryOverEnrichment(context: Context, source: String, movies: List<Movie>, shows: List<TvShow>) =
        withContext(Dispatchers.IO) { com.example.beam.data.carryOverEnrichment(context, source, movies, shows) }

    suspend fun attachWatchState(context: Context, movies: List<Movie>, shows: List<TvShow>) =
        withContext(Dispatchers.IO) { com.example.beam.data.attachWatchState(context, movies, shows) }

    fun hasCatalog(context: Context, source: String): Boolean = com.example.beam.data.hasCatalog(context, source)

    fun cachedNodes(context: Context, source: String, remote: String): List<MegaNode> = com.example.beam.data.cachedNodes(context, source, remote)

    fun clearSeasonEpisodeMeta(context: Context, source: String, title: String, seasonNumber: Int) =
        com.example.beam.data.clearSeasonEpisodeMeta(context, source, title, seasonNumber)

    // The fix-match sheet's pick runs on the main thread, where Room refuses to write.
    suspend fun applyMovieMatch(context: Context, mediaId: String, candidate: TmdbCandidate) =
        withContext(Dispatchers.IO) { com.example.beam.data.applyMovieMatch(context, mediaId, candidate) }

    suspend fun applyShowMatch(context: Context, source: String, title: String, candidate: TmdbCandidate) =
        withContext(Dispatchers.IO) { com.example.beam.data.applyShowMatch(context, source, title, candidate) }

    suspend fun migrateWatchIds(context: Context, movies: List<Movie>, shows: List<TvShow>) = migrateWatchIdsBlock(context, movies, shows)

    suspend fun saveCatalog(context: Context, source: String, movies: List<Movie>, shows: List<TvShow>) =
        withContext(Dispatchers.IO) { saveCatalogBlock(context, source, movies, shows) }

    suspend fun updateMovieCast(context: Context, mediaId: String, castJson: String) =
        com.example.beam.data.updateMovieCast(context, mediaId, castJson)

    suspend fun updateShowCast(context: Context, showKey: String, castJson: String) =
        com.example.beam.data.updateShowCast(context, showKey, castJson)

    suspend fun updateShowSeasonPosters(context: Context, showKey: String, postersJson: String) =
        com.example.beam.data.updateShowSeasonPosters(context, showKey, postersJson)
}
