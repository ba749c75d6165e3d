/*
 * Holds optional ratings, certification and award counts for a title, and derives a single display
 * line from the award counts.
 */
package com.example.beam.data

/**
 * Optional extra metadata for a title. Every field is independently nullable.
 */
data class TitleExtras(
    val imdbRating: Double? = null,
    val metascore: Int? = null,
    val subgenres: List<String> = emptyList(),
    val certificate: String? = null,
    /** Which country's certification is in [certificate]. */
    val certCountry: String? = null,
    val awardWins: Int? = null,
    val awardNominations: Int? = null,
) {
    /**
     * Null counts are treated as zero, and the result is null when neither count is positive. For
     * example, 1 win and 3 nominations give "1 win · 3 nominations".
     */
    val awardSummary: String?
        get() {
            val w = awardWins ?: 0
            val n = awardNominations ?: 0
            if (w <= 0 && n <= 0) return null
            val parts = buildList {
                if (w > 0) add(if (w == 1) "1 win" else "$w wins")
                if (n > 0) add(if (n == 1) "1 nomination" else "$n nominations")
            }
            return parts.joinToString(" · ")
        }
}
