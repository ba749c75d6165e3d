/*
 * Forwards every argument to GridHeader positionally and in the same order, adding defaults so
 * callers can omit the filter label, which becomes an empty string, and the clear-filter callback,
 * which does nothing.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import com.example.beam.ui.theme.LocalAccent
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun GridHeaderContent(query: String, onQueryChange: (String) -> Unit, sort: GridSort, onSortChange: (GridSort) -> Unit, watchFilter: WatchFilter, onWatchFilterChange: (WatchFilter) -> Unit, onSurprise: () -> Unit, surpriseFocusRequester: FocusRequester, modifier: Modifier, filterLabel: String = "", onClearFilter: () -> Unit = {}) {
    GridHeader(query, onQueryChange, sort, onSortChange, watchFilter, onWatchFilterChange, onSurprise, surpriseFocusRequester, modifier, filterLabel, onClearFilter)
}

/**
 * Grid header: a search pill that turns into a text field while editing (Back or Done ends the
 * edit and focus returns to the pill), Title/Year/Rating sort pills that toggle their direction,
 * a watch filter pill that cycles All/Unwatched/Watched, the Surprise pill and, when a filter is
 * set, its label as a pill that clears it.
 */
@Composable
internal fun GridHeader(
    query: String,
    onQueryChange: (String) -> Unit,
    sort: GridSort,
    onSortChange: (GridSort) -> Unit,
    watchFilter: WatchFilter,
    onWatchFilterChange: (WatchFilter) -> Unit,
    onSurprise: () -> Unit,
    surpriseFocusRequester: FocusRequester,
    modifier: Modifier = Modifier,
    filterLabel: String = "",
    onClearFilter: () -> Unit = GridHeaderEmptyAction,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    val editing = remember { mutableStateOf(false) }
    val everEdited = remember { mutableStateOf(false) }
    val pillFocus = remember { FocusRequester() }
    val fieldFocus = remember { FocusRequester() }
    LaunchedEffect(editing.value) { gridHeaderFocusEffect(editing, everEdited, pillFocus) }
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        if (editing.value) {
            val done = remember(keyboard) { GridHeaderKeyHandler(keyboard, editing, 0) }
            val back = remember(keyboard) { GridHeaderKeyHandler(keyboard, editing, 1) }
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(LocalAccent.current),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { done(null) }, onDone = { done(null) }),
                modifier = Modifier.width(220.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(50))
                    .padding(horizontal = 14.dp, vertical = 6.dp)
                    .focusRequester(fieldFocus)
                    .onPreviewKeyEvent { back(it) as Boolean },
            )
            LaunchedEffect(Unit) { gridHeaderEditAction(keyboard, everEdited, fieldFocus) }
        } else {
            HeaderPill(
                text = if (query.isEmpty()) "⌕  Search" else "⌕  $query",
                selected = query.isNotEmpty(),
                onClick = { editing.value = true },
                modifier = Modifier.focusRequester(pillFocus),
                reserveText = "⌕  Search",
            )
        }
        HeaderPill("Title " + if (sort == GridSort.TITLE_DESC) "↓" else "↑", sort == GridSort.TITLE_ASC || sort == GridSort.TITLE_DESC,
            remember(sort, onSortChange) { GridHeaderSortAction(onSortChange, sort, 0) }, reserveText = "Title ↑")
        HeaderPill("Year " + if (sort == GridSort.YEAR_ASC) "↑" else "↓", sort == GridSort.YEAR_DESC || sort == GridSort.YEAR_ASC,
            remember(sort, onSortChange) { GridHeaderSortAction(onSortChange, sort, 1) }, reserveText = "Year ↓")
        HeaderPill("Rating " + if (sort == GridSort.RATING_ASC) "↑" else "↓", sort == GridSort.RATING_DESC || sort == GridSort.RATING_ASC,
            remember(sort, onSortChange) { GridHeaderSortAction(onSortChange, sort, 2) }, reserveText = "Rating ↓")
        HeaderPill(
            text = when (watchFilter) {
                WatchFilter.ALL -> "All"
                WatchFilter.UNWATCHED -> "Unwatched"
                WatchFilter.WATCHED -> "Watched"
            },
            selected = watchFilter != WatchFilter.ALL,
            onClick = { onWatchFilterChange(WatchFilter.entries[(watchFilter.ordinal + 1) % WatchFilter.entries.size]) },
            reserveText = "Unwatched",
        )
        HeaderPill("Surprise", false, onSurprise, Modifier.focusRequester(surpriseFocusRequester))
        if (filterLabel.isNotEmpty()) {
            HeaderPill("$filterLabel  ✕", true, onClearFilter)
        }
    }
}
