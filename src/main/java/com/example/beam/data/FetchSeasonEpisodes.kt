/*
 * Loads TMDB episode metadata for one season through TmdbRepository. If the show has no TMDB id,
 * it resolves one from the title and saves it on the show. It first checks whether any work is
 * needed, and for kids shows may let the repository pick a source. It then indexes the returned
 * details by episode number and merges ranges for multi-episode files. Each result is written to
 * the in-memory Episode and persisted through LibraryRepository.
 */
package com.example.beam.data

import android.content.Context

// Fills in the TMDB metadata (title, overview, still, runtime, air date, rating) of a season's
// episodes and stores it through LibraryRepository.
suspend fun fetchSeasonEpisodes(season: Season, show: TvShow, context: Context, repository: TmdbRepository) {
    val episodes = season.episodes
    // Every episode already has a title, and every multi-episode file already has a still.
    val complete = episodes.isNotEmpty() && episodes.all { it.title != null } &&
        episodes.none { it.endNumber != null && it.stillUrl == null }
    val tmdbId = show.tmdbId
    // A kids show without a chosen source may get one picked automatically, as long as no episode
    // comes from the `beam` remote and at least three file names carry an episode title.
    val autoPick = show.inKids &&
        (tmdbId == null || EpisodeSourceStore.choice(context, tmdbId, season.number) == null) &&
        episodes.none { it.megaNode.remote == "beam" } &&
        episodes.count { MediaParser.fileEpisodeTitle(it.fileName) != null } >= 3
    // A complete season still goes on when auto-pick applies but the id is unknown, because the
    // source choice can only be checked once the id is resolved.
    if (complete && !autoPick) return
    val id = tmdbId ?: repository.resolveTvId(show.title) ?: return
    show.tmdbId = id
    // The choice is checked again with the resolved id, since the autoPick test may have run with
    // a null tmdbId.
    val picked = if (autoPick && EpisodeSourceStore.choice(context, id, season.number) == null) {
        repository.autoPickSource(context, id, season)
    } else null
    // A complete season is only rewritten when an automatic pick returned fresh details.
    if (complete && picked == null) return
    val details = picked ?: repository.seasonSourceDetails(context, id, season.number) ?: return
    // If a number repeats, associateBy keeps the last detail for it.
    val byNumber = details.associateBy { it.number }

    for (episode in season.episodes) {
        val endNumber = episode.endNumber
        val detail = if (endNumber != null) {
            // A file covering several episodes gets their details merged into one.
            val parts = (episode.number..endNumber).mapNotNull { byNumber[it] }
            val first = parts.firstOrNull()
            if (first != null && parts.size >= 2) {
                EpisodeDetail(
                    first.number,
                    parts.mapNotNull { it.title }.joinToString(" / ").ifBlank { null },
                    first.overview,
                    parts.firstNotNullOfOrNull { it.stillUrl },
                    parts.mapNotNull { it.runtime }.takeIf { it.isNotEmpty() }?.sum(),
                    first.airDate,
                    first.rating,
                )
            } else first
        } else byNumber[episode.number]
        // With an automatically picked source, episodes it does not cover are cleared as well.
        if (detail == null && picked == null) continue
        // A null detail only reaches here with a picked source, so these assignments clear the old
        // values.
        episode.title = detail?.title
        episode.overview = detail?.overview
        episode.stillUrl = detail?.stillUrl
        episode.runtime = detail?.runtime
        episode.airDate = detail?.airDate
        episode.rating = detail?.rating
        LibraryRepository.updateEpisodeTmdbMetaBlock(
            context,
            LibraryRepository.mediaId(episode.megaNode),
            detail?.title,
            detail?.overview,
            detail?.stillUrl,
            detail?.runtime,
            detail?.airDate,
            detail?.rating,
        )
    }
}
