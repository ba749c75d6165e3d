/*
 * Refreshes the cached airing status of one TV show in AiringStore. A cached record that is still
 * fresh ends the work early. Otherwise it asks TVDB for an upcoming date, falls back to TMDB, and
 * finally to an IMDb season check. It stores state S with a date, R when renewed, or N when
 * neither applies. Each stored record carries fetchedAt, which the freshness check compares
 * against on the next call.
 */
package com.example.beam.data

import android.content.Context
import java.time.LocalDate
import java.util.concurrent.CancellationException

suspend fun prefetchAiring(
    context: Context,
    tmdbId: Int,
    imdbId: String,
    tmdb: TmdbRepository,
) {
    val now = System.currentTimeMillis()
    val cached = AiringStore.get(context, tmdbId)
    if (cached != null) {
        // A scheduled record whose date is missing or already past is refetched.
        val isStaleSchedule = cached.state == "S" &&
            (cached.date?.takeIf { it.isNotBlank() }?.let(::parseDate)
                ?.let { it.isBefore(LocalDate.now()) } ?: true)
        if (!isStaleSchedule) {
            val ttl =
                if (cached.ended) 2_592_000_000L // 30 days
                else 86_400_000L // 1 day
            // With the one-day ttl, a record fetched 23 hours ago returns here without any network
            // call; at 25 hours it falls through and is refetched.
            if (now - cached.fetchedAt <= ttl) return
        }
    }

    try {
        // 1) TVDB — authoritative when it has an upcoming date.
        val tvdbAiring = TvdbEpisodes.seriesAiring(imdbId)
        // A date is kept only if it parses and is today or later; a past or malformed nextAired
        // falls through to TMDB.
        val tvdbDate = tvdbAiring?.nextAired?.takeIf { it.isNotBlank() }
            ?.takeIf { d -> parseDate(d)?.let { !it.isBefore(LocalDate.now()) } ?: false }
        if (tvdbDate != null) {
            AiringStore.put(
                context, tmdbId,
                AiringStore.Record(
                    fetchedAt = now, state = "S",
                    date = tvdbDate,
                    network = tvdbAiring?.network, airsDay = tvdbAiring?.airsDay,
                    ended = false,
                )
            )
            return
        }

        // 2) TMDB — fills the gaps when TVDB has no date.
        val ended = tvdbAiring?.status.equals("Ended", ignoreCase = true)
        // When TVDB reports Ended, TMDB is not queried, so facts stays null and flow goes straight
        // to picking the state.
        val facts = if (ended) null else tmdb.fetchTvAiring(tmdbId)
        val tmdbDate = facts?.nextAirDate?.takeIf { it.isNotBlank() }
            ?.takeIf { d -> parseDate(d)?.let { !it.isBefore(LocalDate.now()) } ?: false }

        if (tmdbDate != null) {
            val network = (tvdbAiring?.network)
            val tvdbDay = tvdbAiring?.airsDay
            val weekday = weekdayOf(tmdbDate)
            // TVDB's airing day is kept only when it equals what weekdayOf gives for the TMDB
            // date; otherwise airsDay is stored as null.
            val airsDay = tvdbDay?.takeIf { it == weekday }
            AiringStore.put(
                context, tmdbId,
                AiringStore.Record(
                    fetchedAt = now, state = "S",
                    date = tmdbDate, network = network, airsDay = airsDay,
                    ended = false,
                )
            )
            return
        }

        // 3) Renewal cross-check — only when TMDB reports the show as
        // neither finished nor renewed. An inconclusive answer stores nothing.
        val upcomingSeason =
            if (facts != null && !facts.finished && !facts.renewed) {
                // A null answer returns without writing, so any old record stays as it was and the
                // next call tries again.
                imdbUpcomingSeason(imdbId) ?: return
            } else {
                false
            }

        val state =
            when {
                // R takes precedence over N. When facts is null, upcomingSeason is false, so only
                // TVDB data can give N. With neither source, the function returns and stores
                // nothing.
                facts?.renewed == true || upcomingSeason -> "R"
                facts != null || tvdbAiring != null -> "N"
                else -> return
            }
        AiringStore.put(
            context, tmdbId,
            AiringStore.Record(
                fetchedAt = now, state = state, date = null,
                network = tvdbAiring?.network, airsDay = tvdbAiring?.airsDay,
                ended = ended,
            )
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of being caught and
        // logged by the general handler below.
        throw e
    } catch (e: Exception) {
        // A failed lookup is logged and otherwise ignored.
        e.printStackTrace()
    }
}

/** Lenient ISO `yyyy-MM-dd` parse; null when the text does not parse. */
private fun parseDate(date: String): LocalDate? =
    runCatching { LocalDate.parse(date) }.getOrNull()
