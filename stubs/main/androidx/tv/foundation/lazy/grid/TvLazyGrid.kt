/*
 * Stand-in for androidx.tv:tv-foundation (no registry here serves it): TvLazyVerticalGrid with its
 * scopes, cells, state and layout info, delegating to Compose foundation's LazyVerticalGrid and
 * LazyGridState; pivotOffsets decides where the focused item scrolls to.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.OutsidePivot
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.WithPivot

/**
 * The state is Compose foundation's LazyGridState itself, so any LazyGridState fits here, whereas
 * tv-foundation has a TvLazyGridState class of its own.
 */
typealias TvLazyGridState = LazyGridState
typealias TvLazyGridLayoutInfo = LazyGridLayoutInfo
typealias TvLazyGridItemInfo = LazyGridItemInfo

@Composable
fun rememberTvLazyGridState(
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
): TvLazyGridState = rememberLazyGridState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset)

/**
 * Only Fixed is offered here, whereas tv-foundation's TvGridCells also has Adaptive.
 */
interface TvGridCells : GridCells {
    /** [count] columns of equal width. */
    data class Fixed(private val count: Int) : TvGridCells, GridCells by GridCells.Fixed(count)
}

/** How many columns an item takes; packedValue holds the span. */
@JvmInline
value class TvGridItemSpan(val packedValue: Long) {
    val currentLineSpan: Int get() = packedValue.toInt()
}

/** Receiver of item content; the app calls no member on it. */
interface TvLazyGridItemScope

/**
 * Here items takes no span, so every item fills one cell, unlike tv-foundation's scope, where an
 * item can span several columns.
 */
interface TvLazyGridScope {
    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable TvLazyGridItemScope.(index: Int) -> Unit,
    )
}

private object ItemScope : TvLazyGridItemScope

private class GridScope(private val scope: LazyGridScope, private val outer: BringIntoViewSpec) : TvLazyGridScope {
    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable TvLazyGridItemScope.(index: Int) -> Unit,
    ) = scope.items(count, key, contentType = contentType) { index: Int ->
        OutsidePivot(outer) { ItemScope.itemContent(index) }
    }
}

@Composable
fun TvLazyVerticalGrid(
    columns: TvGridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyGridScope.() -> Unit,
) = WithPivot(pivotOffsets) { outer ->
    LazyVerticalGrid(columns, modifier, state, contentPadding, reverseLayout, verticalArrangement,
        horizontalArrangement, userScrollEnabled = userScrollEnabled) { GridScope(this, outer).content() }
}
