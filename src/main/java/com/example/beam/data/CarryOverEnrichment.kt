/*
 * Keeps metadata gathered for a source across a catalog rebuild. The stored movie, show and
 * episode rows are loaded and indexed once, then each freshly built object is patched in place.
 * Cast data already present on a new object is kept, and stored values only fill the gaps. Items
 * with no stored row fall back to the separately stored kids flags, keyed by mediaId for movies
 * and by the source-scoped show key for shows.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.ShowEntity
import com.google.gson.Gson

/**
 * Copies enrichment stored for [source] onto freshly built movies and shows. Movies and
 * episodes are matched by mediaId, shows by their title key.
 */
fun carryOverEnrichment(
    context: Context,
    source: String,
    movies: List<Movie>,
    shows: List<TvShow>
) {
    val db = AppDatabase.get(context)
    val enrichment = db.catalogDao()

    val prevMoviesByMediaId = enrichment.movies(source).associateBy { it.mediaId }
    val prevShowsByTitle = enrichment.shows(source)
        .groupBy { MediaParser.tvShowKey(it.title) }
    val prevEpisodesByMediaId = enrichment.episodes(source).associateBy { it.mediaId }
    // Stored kids flags, only looked up for items without a previous row.
    val kidsAnswers = lazy(LazyThreadSafetyMode.NONE) { enrichment.kidsFlags(source) }

    // Kids flags for shows are keyed by the source-scoped show key, not by the bare title.
    val byShowTitle = { title: String -> LibraryRepository.showKey(source, title) }

    movies.forEach { d ->
        val key = LibraryRepository.mediaId(d.megaNode)
        val p = prevMoviesByMediaId[key]
        if (p == null) {
            // With no previous row, only the kids flag can be restored, and the cast stays as
            // built.
            kidsAnswers.value[key]?.let { d.inKids = it }
            return@forEach
        }

        if (d.castJson == null) {
            d.castJson = p.castJson
        }
        // inKids always comes from the stored row and overwrites whatever the new movie carried.
        d.inKids = p.inKids
    }

    shows.forEach { d ->
        val ps = prevShowsByTitle[MediaParser.tvShowKey(d.title)].orEmpty()
        if (ps.isEmpty()) {
            kidsAnswers.value[byShowTitle(d.title)]?.let { d.inKids = it }
        } else {
            // Several rows can share one title key; order them so the closest match comes first.
            val prev = ps.sortedWith(
                compareByDescending<ShowEntity> { it.title == d.title }
                    .thenBy { it.title }
            )
            if (d.castJson == null) {
                // Takes the first non-null cast from the ordered rows, so an exact title match is
                // preferred over other rows with the same key.
                d.castJson = prev.firstNotNullOfOrNull { it.castJson }
            }
            // The show counts as kids content if any matching row did.
            d.inKids = ps.any { it.inKids }
            if (d.seasonPostersJson == null) {
                // Merge the distinct season poster maps of all matching rows.
                d.seasonPostersJson = prev.mapNotNull { it.seasonPostersJson }.distinct().let { maps ->
                    when {
                        // Zero or one distinct map needs no merging, so the single JSON string is
                        // reused unchanged.
                        maps.size <= 1 ->
                            maps.firstOrNull()

                        else -> {
                            val gson = Gson()
                            val type = CarryOverShowEnrichmentType().type

                            var acc: MutableMap<Int, String>? = mutableMapOf()

                            // Walk in reverse so the entries of earlier maps win.
                            maps.asReversed().forEach { m ->
                                val parsed = try {
                                    // Unparseable JSON is skipped rather than ending the merge.
                                    gson.fromJson<Map<Int, String>>(m, type)
                                } catch (_: Throwable) {
                                    null
                                }

                                if (parsed != null) {
                                    // Example: maps {1:x} then {1:y,2:z} are applied in reverse
                                    // order and merge to {1:x,2:z}.
                                    acc?.putAll(parsed)
                                }
                            }

                            // If nothing parsed, seasonPostersJson stays null instead of becoming
                            // an empty JSON object.
                            if (acc?.isEmpty() == true) {
                                acc = null
                            }

                            acc?.let { gson.toJson(it) }
                        }
                    }
                }
            }
        }
        // Runs for every show, including shows with no stored show row, because episode rows are
        // matched by mediaId on their own.
        d.seasons.forEach { season ->
            season.episodes.forEach { e ->
                val pe = prevEpisodesByMediaId[LibraryRepository.mediaId(e.megaNode)]
                // Copy stored TMDB details only onto episodes that have no title yet.
                if (pe != null && e.title == null) {
                    e.title = pe.tmdbTitle
                    e.overview = pe.tmdbOverview
                    e.stillUrl = pe.stillUrl
                    e.runtime = pe.runtime
                    e.airDate = pe.airDate
                    e.rating = pe.rating
                }
            }
        }
    }
}
