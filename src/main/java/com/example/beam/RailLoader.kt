/*
 * Fills the detail screen's state holders for either a movie or a TV show. The movie branch runs
 * whenever movie is non-null and then returns. The TV branch runs only when there is no movie and
 * tvShow is non-null. Each state is written as soon as its data is ready, so early rails can show
 * before later network calls finish. Cast JSON and season posters fetched here are written back
 * onto the model and into LibraryRepository, so later loads can read the stored values instead.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.OmdbCacheStore.OmdbMeta
import com.example.beam.data.OmdbRepository
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random
import com.example.beam.data.CastMember
import com.example.beam.data.ItemComparator

/**
 * Loads the detail data for [item]: similar titles, analyzed rows, genres, cast, OMDb
 * ratings, seasons and the "More from" collection and director rails.
 */
internal suspend fun loadRails(
    movie: Movie?, suggestionCache: MutableMap<Int, List<ContinueItem>>, idx: Int,
    tmdbRepository: TmdbRepository, context: Context, tvShow: TvShow?, sourceStr: String,
    railMovies: List<Movie>,
    item: ContinueItem,
    similarItems: MutableState<List<ContinueItem>>,
    analyzedRows: MutableState<List<Pair<String, String>>>,
    genres: MutableState<List<String>>,
    cast: MutableState<List<CastMember>>,
    omdbRepository: OmdbRepository, omdb: MutableState<OmdbMeta?>,
    collectionRail: MutableState<Pair<String, List<ContinueItem>>?>,
    directorRail: MutableState<Pair<String, List<ContinueItem>>?>,
    railShows: List<TvShow>,
    seasons: MutableState<List<Season>>
) {
    if (movie != null) {
        // On a cache hit the ranking is skipped. Because the fallback ranking is a random shuffle,
        // caching per idx keeps the same rail on every reload for that slot.
        val sugs = suggestionCache[idx] ?: run {
            val candidates = railMovies.filter { it.title != item.title }
            // When genreIds is null or empty, the candidates are shuffled instead of ranked, so
            // the order differs between cache misses.
            val scored = movie.genreIds?.takeIf { it.isNotEmpty() }?.let { genreIds -> LibraryRepository.genreRanked(candidates, genreIds) { it.genreIds } }
                ?: candidates.shuffled(Random)
            val computed = scored.take(10).map { LibraryRepository.movieItem(it, 0L, 0L) }
            suggestionCache[idx] = computed
            computed
        }
        similarItems.value = sugs
        // The analysis runs on the IO dispatcher, and analyzedRows is replaced only once it
        // completes.
        analyzedRows.value = withContext(Dispatchers.IO) { analysisDetails(context, item) ?: emptyList() }
        // tmdbId and genreIds are read only after this call, so the genre, cast, OMDb and
        // collection steps below see whatever it leaves on movie.
        if (movie.tmdbId == null || movie.genreIds == null) {
            withContext(Dispatchers.IO) { tmdbRepository.fetchMoviePoster(movie, context) }
        }
        // Genre ids missing from MOVIE_GENRES are dropped. If genreIds is null, genres keeps its
        // previous value.
        movie.genreIds?.let { ids -> genres.value = ids.mapNotNull { id -> TmdbRepository.MOVIE_GENRES[id] } }
        val tid = movie.tmdbId
        if (tid != null) {
            // Stored castJson is decoded instead of calling the network.
            if (movie.castJson != null) {
                cast.value = Gson().fromJson(movie.castJson, object : TypeToken<List<CastMember>>() {}.type)
            } else {
                cast.value = withContext(Dispatchers.IO) { tmdbRepository.fetchMovieCredits(tid) }
                // An empty credit list is not stored, so the next load fetches it again.
                if (cast.value.isNotEmpty()) { movie.castJson = Gson().toJson(cast.value); withContext(Dispatchers.IO) { LibraryRepository.updateMovieCast(context, LibraryRepository.mediaId(movie.megaNode), movie.castJson!!) } }
            }
        }
        // OMDb is queried only when all six rating fields are still null and a TMDb id exists to
        // resolve the IMDb id.
        if (movie.imdbRating == null && movie.rtRating == null && movie.metascore == null && movie.rated == null && movie.awards == null && movie.director == null && tid != null) {
            tmdbRepository.fetchImdbId(context, tid, isMovie = true)?.let { imdbId ->
                withContext(Dispatchers.IO) { omdbRepository.fetch(imdbId, context) }?.let { meta -> movie.omdbMeta = meta; omdb.value = meta }
            }
        }
        // More from the same TMDb collection; its members are kept out of the director rail.
        val collectionAnchorMediaIds = mutableSetOf<Int>()
        val collection = if (tid != null) withContext(Dispatchers.IO) { tmdbRepository.fetchMovieCollection(context, tid) } else null
        if (collection != null) {
            // Maps each collection part id to its position, e.g. partIds [11, 22, 33] gives 11→0,
            // 22→1, 33→2.
            val orderIndex = collection.partIds.withIndex().associate { (idx2, partId) -> partId to idx2 }
            // Keeps library movies from the collection other than the current one, with one entry
            // per tmdbId. They are sorted by descending position, so with current id 22 the rail
            // is 33, then 11.
            val inLibrary = railMovies
                .mapNotNull { m -> m.tmdbId?.takeIf { it != tid && orderIndex.containsKey(it) }?.let { it to m } }
                .distinctBy { it.first }
                .sortedByDescending { (orderId, _) -> orderIndex[orderId] }
                .map { it.second }
            // The rail is left unset when no other collection member is in the library.
            if (inLibrary.isNotEmpty()) {
                inLibrary.forEach { m -> m.tmdbId?.let { collectionAnchorMediaIds.add(it) } }
                collectionRail.value = collection.name to inLibrary.map { LibraryRepository.movieItem(it, 0L, 0L) }
            }
        }
        // More from the same director(s).
        movie.director?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()?.let { directors ->
            railMovies.filter { m ->
                val mid = m.tmdbId
                // Excludes the current item by media id and by tmdbId, along with collection
                // members already shown. Movies with no tmdbId still qualify if any of their
                // comma-separated directors matches.
                LibraryRepository.mediaId(m.megaNode) != item.mediaId
                    && (mid == null || (mid != movie.tmdbId && mid !in collectionAnchorMediaIds))
                    && m.director?.split(",")?.any { it.trim() in directors } == true
            }
                .distinctBy { it.tmdbId ?: it.title }
                .sortedWith(ItemComparator(3))
                .take(20)
                .takeIf { it.isNotEmpty() }
                ?.let { same -> directorRail.value = "More from ${movie.director}" to same.map { LibraryRepository.movieItem(it, 0L, 0L) } }
        }
        // Returning here keeps the TV branch from running for a movie.
        return
    }
    // With neither a movie nor a show, no state is changed.
    if (tvShow == null) return
    // This shares suggestionCache with the movie branch under the same idx. Shows with no episodes
    // are dropped by mapNotNull, so the list can hold fewer than ten items.
    val tvSugs = suggestionCache[idx] ?: run {
        val candidates = railShows.filter { it.title != item.title }
        (tvShow.genreIds?.takeIf { it.isNotEmpty() }?.let { genreIds -> LibraryRepository.genreRanked(candidates, genreIds) { it.genreIds } }
            ?: candidates.shuffled(Random))
            .take(10)
            .mapNotNull { s -> LibraryRepository.orderedEpisodes(s).firstOrNull()?.let { (seasonNumber, episode) -> LibraryRepository.episodeItem(s, seasonNumber, episode, false, 0L, 0L) } }
            .also { suggestionCache[idx] = it }
    }
    similarItems.value = tvSugs
    if (tvShow.tmdbId == null || tvShow.genreIds == null) withContext(Dispatchers.IO) { tmdbRepository.fetchTvShowPoster(context, tvShow) }
    tvShow.genreIds?.let { ids -> genres.value = ids.mapNotNull { id -> TmdbRepository.TV_GENRES[id] } }
    // This snapshot lets the code detect whether fetchSeasonPosters newly set seasonPostersJson.
    // Posters are persisted only in that case.
    val tvBeforePosters = tvShow.seasonPostersJson
    tmdbRepository.fetchSeasonPosters(context, tvShow)
    if (tvBeforePosters == null && tvShow.seasonPostersJson != null) {
        // The show's storage key is built from sourceStr and the title, the same key used for cast
        // below.
        val k = LibraryRepository.showKey(sourceStr, tvShow.title)
        withContext(Dispatchers.IO) { LibraryRepository.updateShowSeasonPosters(context, k, tvShow.seasonPostersJson!!) }
    }
    // Each season is copied with copy(), so the state list does not hold the same Season objects
    // as tvShow.seasons.
    seasons.value = tvShow.seasons.map { it.copy() }
    val tvTid = tvShow.tmdbId
    if (tvTid != null) {
        if (tvShow.castJson != null) {
            cast.value = Gson().fromJson(tvShow.castJson, object : TypeToken<List<CastMember>>() {}.type)
        } else {
            cast.value = withContext(Dispatchers.IO) { tmdbRepository.fetchTvCredits(tvTid) }
            if (cast.value.isNotEmpty()) { tvShow.castJson = Gson().toJson(cast.value); withContext(Dispatchers.IO) { LibraryRepository.updateShowCast(context, LibraryRepository.showKey(sourceStr, tvShow.title), tvShow.castJson!!) } }
        }
    }
    // The TV branch uses the same all-null OMDb check as the movie branch, with isMovie false for
    // the IMDb id lookup.
    if (tvShow.imdbRating == null && tvShow.rtRating == null && tvShow.metascore == null && tvShow.rated == null && tvShow.awards == null && tvShow.director == null && tvTid != null) {
        tmdbRepository.fetchImdbId(context, tvTid, isMovie = false)?.let { imdbId ->
            withContext(Dispatchers.IO) { omdbRepository.fetch(imdbId, context) }?.let { meta -> tvShow.omdbMeta = meta; omdb.value = meta }
        }
    }
}
