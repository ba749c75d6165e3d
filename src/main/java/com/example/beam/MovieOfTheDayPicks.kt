/*
 * Gathers the badged media ids on the caller's context, then reads, merges and writes the stored
 * "day|id" history on Dispatchers.IO.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.HubRail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.example.beam.data.HubCard

/** Records the media ids of all "MOVIE OF THE DAY" cards in the dashboards under today's hub
 *  day in the "hub_picks" prefs, keeping older entries from the last 400 days whose id isn't
 *  picked again today. */
suspend fun refreshMovieOfTheDayPicks(
    megaDash: List<HubRail>,
    localDash: List<HubRail>,
    boxDash: List<HubRail>,
    context: Context,
    hubDay: MutableState<Long>
) {
    val motd = (megaDash + localDash + boxDash)
        .flatMap { rail -> rail.cards.map { it as HubCard } }
        .filter { it.badge == "MOVIE OF THE DAY" }
        .mapNotNull { it.item?.mediaId }
    withContext(Dispatchers.IO) {
    val today = hubDay.value
    // With no picks the stored set stays untouched, so old entries are not pruned either.
    if (motd.isEmpty()) return@withContext
    val prefs = context.getSharedPreferences("hub_picks", Context.MODE_PRIVATE)
    val stored = prefs.getStringSet("motd", emptySet()) ?: emptySet()
    // Entries are "day|id"; keep those from the last 400 days whose id isn't re-picked today.
    val keep = mutableListOf<String>()
    for (s in stored) {
        val sep = s.indexOf('|')
        // An entry with no separator or nothing before it is dropped, as is one whose day part is
        // not a number.
        if (sep <= 0) continue
        val day = s.substring(0, sep).toLongOrNull() ?: continue
        // With today at 20000, entries from day 19600 on survive and day 19599 is dropped.
        if (day >= today - 400) {
            val id = s.substring(sep + 1)
            // Dropping re-picked ids means an id picked today keeps only the entry appended below.
            if (id !in motd) keep.add(s)
        }
    }
    keep += motd.map { "${today}|$it" }
    // toSet also collapses an id badged on several dashboards into a single entry.
    val fresh = keep.toSet()
    // Only write when the set changed.
    if (fresh != stored) {
        prefs.edit().putStringSet("motd", fresh).apply()
    }
    Unit
    } // Dispatchers.IO
}
