/*
 * Works out the next sort when a header column is clicked and reports it once through
 * onSortChange.
 */
package com.example.beam.ui.components

// Title/year/rating click handlers: toggle the sort between its ascending and
// descending variants. kind 0 is title, 1 is year, anything else is rating.
internal class GridHeaderSortAction(
    private val onSortChange: (GridSort) -> Unit,
    private val sort: GridSort,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Title starts ascending, while year and rating start descending. For example, from
        // YEAR_ASC, kind 0 gives TITLE_ASC, and a second click with TITLE_ASC gives TITLE_DESC.
        // Kind 1 from TITLE_ASC gives YEAR_DESC.
        val next = when (kind) {
            0 -> {
                // Title: TITLE_ASC <-> TITLE_DESC
                val asc = GridSort.TITLE_ASC
                if (sort == asc) GridSort.TITLE_DESC else asc
            }

            1 -> {
                // Year: YEAR_DESC <-> YEAR_ASC
                val desc = GridSort.YEAR_DESC
                if (sort == desc) GridSort.YEAR_ASC else desc
            }

            else -> {
                // Rating: RATING_DESC <-> RATING_ASC
                val desc = GridSort.RATING_DESC
                if (sort == desc) GridSort.RATING_ASC else desc
            }
        }
        onSortChange(next)
    }
}
