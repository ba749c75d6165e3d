/*
 * Stand-in for androidx.tv:tv-foundation (no registry here serves it): TvLazyRow and TvLazyColumn
 * with their scopes, state and layout info, delegating to Compose foundation's LazyRow, LazyColumn
 * and LazyListState; pivotOffsets decides where the focused item scrolls to.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.OutsidePivot
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.WithPivot

/**
 * The state is Compose foundation's LazyListState itself, whereas tv-foundation has a
 * TvLazyListState class of its own.
 */
typealias TvLazyListState = LazyListState
typealias TvLazyListLayoutInfo = LazyListLayoutInfo
typealias TvLazyListItemInfo = LazyListItemInfo

@Composable
fun rememberTvLazyListState(
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
): TvLazyListState = rememberLazyListState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset)

/** Receiver of item content; the app calls no member on it. */
interface TvLazyListItemScope

interface TvLazyListScope {
    fun item(key: Any? = null, contentType: Any? = null, content: @Composable TvLazyListItemScope.() -> Unit)

    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit,
    )
}

fun <T> TvLazyListScope.items(
    items: List<T>,
    key: ((item: T) -> Any)? = null,
    contentType: (item: T) -> Any? = { null },
    itemContent: @Composable TvLazyListItemScope.(item: T) -> Unit,
) = items(items.size, key?.let { { index: Int -> it(items[index]) } }, { contentType(items[it]) }) {
    itemContent(items[it])
}

fun <T> TvLazyListScope.itemsIndexed(
    items: List<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    contentType: (index: Int, item: T) -> Any? = { _, _ -> null },
    itemContent: @Composable TvLazyListItemScope.(index: Int, item: T) -> Unit,
) = items(items.size, key?.let { { index: Int -> it(index, items[index]) } }, { contentType(it, items[it]) }) {
    itemContent(it, items[it])
}

/**
 * One receiver with no members serves every item, so item content here cannot reach the
 * fillParentMaxWidth, fillParentMaxHeight and fillParentMaxSize that tv-foundation's item scope
 * offers.
 */
private object ItemScope : TvLazyListItemScope

private class ListScope(private val scope: LazyListScope, private val outer: BringIntoViewSpec) : TvLazyListScope {
    override fun item(key: Any?, contentType: Any?, content: @Composable TvLazyListItemScope.() -> Unit) =
        scope.item(key, contentType) { OutsidePivot(outer) { ItemScope.content() } }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit,
    ) = scope.items(count, key, contentType) { index: Int -> OutsidePivot(outer) { ItemScope.itemContent(index) } }
}

@Composable
fun TvLazyRow(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = if (!reverseLayout) Arrangement.Start else Arrangement.End,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    userScrollEnabled: Boolean = true,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyListScope.() -> Unit,
) = WithPivot(pivotOffsets) { outer ->
    LazyRow(modifier, state, contentPadding, reverseLayout, horizontalArrangement, verticalAlignment,
        userScrollEnabled = userScrollEnabled) { ListScope(this, outer).content() }
}

@Composable
fun TvLazyColumn(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    userScrollEnabled: Boolean = true,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyListScope.() -> Unit,
) = WithPivot(pivotOffsets) { outer ->
    LazyColumn(modifier, state, contentPadding, reverseLayout, verticalArrangement, horizontalAlignment,
        userScrollEnabled = userScrollEnabled) { ListScope(this, outer).content() }
}
