/*
 * Fills the lazy grid with one poster item per visible entry, passing each item its index together
 * with the shared click callbacks, focus entry, focus restore, both focus requesters and the jump
 * target. The builder is used through its invoke reference as the grid's content lambda.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.GridFocusRestore

internal class MoviesGridItemsBuilder(
    val classId: Int,
    val visible: List<Any>,
    val onMovieClick: (Any) -> Unit,
    val onMovieLongClick: (Any) -> Unit,
    val gridEntry: FocusEntry,
    val focusRestore: GridFocusRestore,
    val firstPosterFocus: FocusRequester,
    val jumpFocus: FocusRequester,
    val jumpTarget: MutableState<Int>) {
    operator fun invoke(scope: androidx.tv.foundation.lazy.grid.TvLazyGridScope) {
        scope.items(
            count = visible.size,
            key = { index -> "${visible[index].hashCode()}_$index" },
        ) { index ->
            MoviesGridPosterItem(
                index,
                visible,
                onMovieClick,
                onMovieLongClick,
                gridEntry,
                visible,
                focusRestore,
                firstPosterFocus,
                jumpFocus,
                jumpTarget,
                classId,
            )
        }
    }
}
