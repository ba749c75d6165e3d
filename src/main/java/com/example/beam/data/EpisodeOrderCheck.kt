/*
 * Tells whether the title a file name carries is the title an episode ordering gives the
 * episode's number (or one of its numbers, for a file holding several episodes). Titles are
 * compared lowercased with only letters and digits kept, and one may contain the other
 * ("Pilot" and "Pilot (Part 1)").
 */
package com.example.beam.data

import java.util.Locale

object EpisodeOrderCheck {

    /** The outcome of comparing a season's file titles with the TVDB and TMDB orderings. */
    enum class Verdict { TVDB, TMDB, UNDECIDED }

    fun matches(fileTitle: String, episode: Episode, titles: Map<Int, String?>): Boolean {
        val wanted = norm(fileTitle)
        if (wanted.isEmpty()) return false
        return (episode.number..(episode.endNumber ?: episode.number)).any { n ->
            val title = titles[n]?.let(::norm)
            !title.isNullOrEmpty() && (title == wanted || title.contains(wanted) || wanted.contains(title))
        }
    }

    private fun norm(title: String): String = title.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }
}
