/*
 * Stand-in for androidx.tv:tv-foundation (no registry here serves it): PivotOffsets, the place in
 * a TvLazy list or grid where the focused item is brought to, carried out through Compose
 * foundation's BringIntoViewSpec.
 */
package androidx.tv.foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvFoundationApi

/**
 * The focused item's leading edge goes to [parentFraction] of the viewport, less [childFraction]
 * of the item's own size.
 */
data class PivotOffsets(val parentFraction: Float = 0.3f, val childFraction: Float = 0f)

@OptIn(ExperimentalFoundationApi::class)
private class PivotBringIntoViewSpec(private val pivot: PivotOffsets) : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        var target = pivot.parentFraction * containerSize - pivot.childFraction * size
        // An item that fits but would run past the far edge at the pivot ends flush with that edge.
        if (size <= containerSize && containerSize - target < size) target = containerSize - size
        return offset - target
    }
}

/**
 * Runs [list] with [pivotOffsets] as the bring-into-view rule; [list] gets the rule that was in
 * force outside, for its items to restore, so scrollables inside the items keep their own.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun WithPivot(pivotOffsets: PivotOffsets, list: @Composable (outer: BringIntoViewSpec) -> Unit) {
    val outer = LocalBringIntoViewSpec.current
    val spec = remember(pivotOffsets) { PivotBringIntoViewSpec(pivotOffsets) }
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec) { list(outer) }
}

/** Item content under the bring-into-view rule of outside the list. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun OutsidePivot(outer: BringIntoViewSpec, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalBringIntoViewSpec provides outer, content = content)
}
