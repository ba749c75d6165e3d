/*
 * Picks a random playable title from the visible list and opens it, or shows a toast when nothing
 * qualifies. Movies (classId 0) and shows go through the same narrowing: playable, then unwatched
 * when the filter is ALL, then not the last pick, with each step falling back when it leaves
 * nothing.
 */
package com.example.beam.ui.screens

internal class MoviesGridPickRandom(
    val classId: Int,
    val visible: List<Any>,
    val context: android.content.Context,
    val onMovieClick: (Any) -> Unit,
    val watchFilter: androidx.compose.runtime.State<com.example.beam.ui.components.WatchFilter>,
    val lastPick: androidx.compose.runtime.MutableState<String?>,
    val surpriseNav: androidx.compose.runtime.MutableState<Boolean>) {
    operator fun invoke() { if (classId == 0) pickMovie() else pickShow() }

    private fun pickMovie() {
        val playable = com.example.beam.data.DriveAvailability.state.value
        fun ok(m: com.example.beam.data.Movie) = com.example.beam.data.HubDashboardKt.isPlayable(m, playable)
        // Every visible item is cast to Movie, so the list must hold only movies here.
        val all = visible.map { it as com.example.beam.data.Movie }.filter(::ok)
        // With ALL, unwatched movies are preferred unless none remain; any other filter uses the
        // playable list as is.
        val unwatched = when {
            watchFilter.value != com.example.beam.ui.components.WatchFilter.ALL -> all
            else -> all.filterNot { it.watched }.takeIf { it.isNotEmpty() } ?: all
        }
        // If the only candidate is the last pick, this filter empties and that same title is
        // chosen again.
        val pool = unwatched.filterNot { it.title == lastPick.value }
            .takeIf { it.isNotEmpty() } ?: unwatched
        val pick = pool.randomOrNull()
        if (pick == null) {
            // An empty visible list means nothing to pick; otherwise every item failed the
            // playability check.
            val msg = if (visible.isEmpty()) "Nothing here to pick from"
            else "Nothing here can play right now — connect the drive"
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
        } else { lastPick.value = pick.title; surpriseNav.value = true; onMovieClick(pick) }
    }

    private fun pickShow() {
        val playable = com.example.beam.data.DriveAvailability.state.value
        // A show needs at least one season with episodes as well as being playable.
        fun ok(s: com.example.beam.data.TvShow) =
            s.seasons.any { it.episodes.isNotEmpty() } && com.example.beam.data.HubDashboardKt.isPlayable(s, playable)
        val all = visible.map { it as com.example.beam.data.TvShow }.filter(::ok)
        val unwatched = when {
            // With ALL, shows with at least one unwatched episode are preferred.
            watchFilter.value != com.example.beam.ui.components.WatchFilter.ALL -> all
            else -> all.filter { s -> s.seasons.any { it.episodes.any { e -> !e.watched } } }
                .takeIf { it.isNotEmpty() } ?: all
        }
        val pool = unwatched.filterNot { it.title == lastPick.value }
            .takeIf { it.isNotEmpty() } ?: unwatched
        val pick = pool.randomOrNull()
        if (pick == null) {
            val msg = if (visible.isEmpty()) "Nothing here to pick from"
            else "Nothing here can play right now — connect the drive"
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
        } else { lastPick.value = pick.title; surpriseNav.value = true; onMovieClick(pick) }
    }
}
