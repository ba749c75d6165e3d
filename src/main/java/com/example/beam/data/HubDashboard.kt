/*
 * Builds the hub's rails for one source from its movies and shows, in the order of HUB_RAIL_KEYS
 * (the continue and Up Next rows come from LibraryRepository). Taste is the count of each genre
 * among the titles already played. Today holds the movie of the day, a weighted pick among
 * untouched movies that changes with the day and never repeats the day before, and the two
 * surprise tiles. "Because you watched" ranks untouched movies by the rare genres they share with
 * the movie played last. New shows are the unstarted shows in taste order. Decades and genres
 * group the movies.
 */
package com.example.beam.data

import kotlin.random.Random

object HubDashboard {

    /** The rails for [day] (days since the epoch, local time; see HubClock). */
    fun build(movies: List<Movie>, shows: List<TvShow>, day: Long): List<HubRail> {
        val filmTaste = taste(movies.filter { !untouched(it) }.map { it.genreIds })
        val showTaste = taste(shows.filter { s -> s.seasons.any { it.episodes.any { e -> e.watched || e.lastPlayedAt > 0 } } }.map { it.genreIds })
        val genreCount = taste(movies.map { it.genreIds })
        return listOfNotNull(
            todayRail(movies, shows, day, filmTaste),
            becauseRail(movies, genreCount),
            newShowsRail(shows, showTaste),
            decadesRail(movies),
            genresRail(movies),
        )
    }

    /** Today: the movie of the day, then the surprise tiles. */
    private fun todayRail(movies: List<Movie>, shows: List<TvShow>, day: Long, filmTaste: Map<Int, Int>): HubRail? {
        val pool = movies.filter { untouched(it) }
        val yesterday = pick(pool, day - 1, filmTaste)
        val notYesterday = if (yesterday != null) HubDashboardLambda(yesterday, 8, null) else null
        val motd = pick(pool.filter { notYesterday == null || notYesterday.invoke(it) == true }.ifEmpty { pool }, day, filmTaste)
        val today = ArrayList<HubCard>()
        motd?.let { today += card(LibraryRepository.movieItem(it, null, null), HubAction.DETAILS, badge = "MOVIE OF THE DAY", reason = it.overview) }
        (motd ?: movies.firstOrNull())?.let { today += card(LibraryRepository.movieItem(it, null, null), HubAction.SURPRISE_FILM, label = "Surprise film") }
        shows.firstNotNullOfOrNull { LibraryRepository.showItem(it) }?.let { today += card(it, HubAction.SURPRISE_SHOW, label = "Surprise show") }
        return if (today.isEmpty()) null else HubRail(HubRailKind.TODAY, today)
    }

    /** Because you watched: untouched movies sharing the genres of the movie played last, rarest genres weighing most. */
    private fun becauseRail(movies: List<Movie>, genreCount: Map<Int, Int>): HubRail? {
        val anchor = movies.filter { it.lastPlayedAt > 0 }.maxByOrNull { it.lastPlayedAt } ?: return null
        val anchorGenres = anchor.genreIds?.filterIsInstance<Int>().orEmpty().sortedWith(SimilarToContentsComparator(movies, genreCount))
        val reason = "Because you watched ${anchor.title}"
        val matches = movies.filter { untouched(it) && it.title != anchor.title }.mapNotNull { m ->
            val shared = m.genreIds?.filterIsInstance<Int>().orEmpty().filter { it in anchorGenres }
            if (shared.isEmpty()) null else HubDashboardMatch(m, shared.sumOf { rarity(movies, genreCount, it) }, reason)
        }.sortedWith(ThenByComparator(ItemComparator(17), 3)).take(12)
        if (matches.isEmpty()) return null
        return HubRail("because", reason, HubRailKind.POSTER,
            matches.map { card(LibraryRepository.movieItem(it.movie, null, null), HubAction.DETAILS, reason = it.reason) },
            anchorGenres.take(2).mapNotNull { TmdbRepository.MOVIE_GENRES[it] }.joinToString(" \u00b7 ").ifEmpty { null })
    }

    /** New shows: nothing played yet, closest to the shows already watched first. */
    private fun newShowsRail(shows: List<TvShow>, showTaste: Map<Int, Int>): HubRail? {
        val fresh = shows.filter { s -> s.seasons.all { it.episodes.none { e -> e.watched || e.lastPlayedAt > 0 || e.resumeMs > 0 } } }
            .sortedWith(MapValueComparator<TvShow>(HashMap(showTaste), 0)).take(12)
        val cards = fresh.mapNotNull { s ->
            LibraryRepository.showItem(s)?.let { card(it, HubAction.DETAILS, seasons = s.seasons.size, episodes = s.seasons.sumOf { se -> se.episodes.size }) }
        }
        return if (cards.isEmpty()) null else HubRail("newshows", "New shows", HubRailKind.SHOW, cards, null)
    }

    /** Decades, oldest first. */
    private fun decadesRail(movies: List<Movie>): HubRail? {
        val byDecade = movies.mapNotNull { m -> m.year?.take(4)?.toIntOrNull()?.let { it / 10 * 10 to m } }
            .groupBy({ it.first }, { it.second })
        val cards = byDecade.entries.sortedWith(ItemComparator(19)).map { (decade, list) ->
            val best = list.sortedWith(ItemComparator(14))
            card(LibraryRepository.movieItem(best.first(), null, null), HubAction.DECADE, label = "${decade}s", count = list.size,
                decade = decade, share = list.size.toFloat() / movies.size, heroPosters = best.mapNotNull { it.posterUrl }.take(4),
                unwatched = list.count { !it.watched })
        }
        return if (cards.isEmpty()) null else HubRail("decades", "Through the decades", HubRailKind.DECADE, cards, null)
    }

    /** Genres, the largest first. */
    private fun genresRail(movies: List<Movie>): HubRail? {
        val byGenre = HashMap<Int, MutableList<Movie>>()
        movies.forEach { m -> m.genreIds?.filterIsInstance<Int>()?.forEach { byGenre.getOrPut(it) { ArrayList() } += m } }
        val cards = byGenre.keys.sortedWith(DescendingComparator<Int>(0, byGenre))
            .mapIndexedNotNull { index, id ->
                val list = byGenre.getValue(id).sortedWith(ItemComparator(14))
                val name = TmdbRepository.MOVIE_GENRES[id] ?: return@mapIndexedNotNull null
                card(LibraryRepository.movieItem(list.first(), null, null), HubAction.GENRE, label = name, count = list.size,
                    genreId = id, hue = index * 137.5f % 360f, heroPosters = list.mapNotNull { it.posterUrl }.take(4),
                    unwatched = list.count { !it.watched })
            }
        return if (cards.isEmpty()) null else HubRail("genres", "Genres", HubRailKind.GENRE, cards, null)
    }

    /** Never played, not even started. */
    fun untouched(movie: Movie): Boolean = !movie.watched && movie.resumeMs == 0L && movie.lastPlayedAt == 0L

    /** The share of [taste]'s weight that falls on [genreIds]: 0 for none of them, 1 when they hold it all. */
    fun affinity(genreIds: List<*>?, taste: Map<Int, Int>): Double {
        val total = taste.values.sum()
        if (total == 0 || genreIds == null) return 0.0
        return genreIds.distinct().sumOf { taste[it] ?: 0 }.toDouble() / total
    }

    /** How rare a genre is among [films]: the number of films per film of that genre. */
    fun rarity(films: List<*>, genreCount: Map<*, *>, genreId: Int): Double =
        films.size.toDouble() / ((genreCount[genreId] as? Int) ?: 1).coerceAtLeast(1)

    /** A show's weight in the show taste: the sum of its genres' counts. */
    fun showScore(taste: Map<Int, Int>, show: TvShow): Int =
        show.genreIds.orEmpty().sumOf { taste[it] ?: 0 }

    private fun taste(genreLists: List<List<*>?>): Map<Int, Int> {
        val counts = HashMap<Int, Int>()
        genreLists.forEach { ids -> ids?.filterIsInstance<Int>()?.distinct()?.forEach { counts[it] = (counts[it] ?: 0) + 1 } }
        return counts
    }

    /** A pick weighted by taste (1 + twice the affinity), the same for the same day and pool. */
    private fun pick(pool: List<Movie>, day: Long, taste: Map<Int, Int>): Movie? {
        if (pool.isEmpty()) return null
        val sorted = pool.sortedWith(ItemComparator(13))
        val score = HubDashboardLambda(this, 0, taste)
        val weights = sorted.map { score.invoke(it) as Double }
        var r = Random(day).nextDouble() * weights.sum()
        sorted.forEachIndexed { i, m -> r -= weights[i]; if (r < 0) return m }
        return sorted.last()
    }

    private fun card(
        item: ContinueItem, action: HubAction, badge: String? = null, label: String? = null, count: Int = 0,
        genreId: Int? = null, hue: Float = 0f, decade: Int? = null, share: Float = 0f, heroPosters: List<String> = emptyList(),
        unwatched: Int = 0, reason: String? = null, seasons: Int = 0, episodes: Int = 0,
    ) = HubCard(item, action, badge, label, count, genreId, hue, decade, share, heroPosters, unwatched, null, reason, seasons, episodes, emptySet<Any>(), 0)
}
