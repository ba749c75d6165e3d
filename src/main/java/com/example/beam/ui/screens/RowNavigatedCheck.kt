/*
 * Two predicates report whether the user has moved within the currently focused rail. One looks
 * the rail up by its label and the other by its index into railEntries.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.ui.components.RailEntry

/**
 * Whether the rail labelled by [focusedRail] has been navigated: an item past
 * the first was focused, or the rail is scrolled away from its start.
 */
@Suppress("RemoveRedundantQualifierName")
internal class RowNavigatedCheck(
    private val focusedRail: MutableState<String?>,
    private val railEntries: List<RailEntry>,
) : @JvmSuppressWildcards () -> Boolean {
    override fun invoke(): Boolean {
        // A null label skips the lookup and leaves the entry null, so the check returns false.
        var settledEntry = focusedRail.value?.let { entryFor(it, railEntries) }
        // For example, lastFocused 0, first visible index 0 and scroll offset 12 still count as
        // navigated, because the rail is partly scrolled.
        return settledEntry != null &&
            (settledEntry.lastFocused > 0 ||
                settledEntry.state.firstVisibleItemIndex > 0 ||
                settledEntry.state.firstVisibleItemScrollOffset > 0)
    }
}

/**
 * Same as [RowNavigatedCheck], with the focused rail given by its index in
 * [railEntries]; a negative index means no rail is focused.
 */
@Suppress("RemoveRedundantQualifierName")
internal class RowNavigatedByIndexCheck(
    private val railEntries: List<RailEntry>,
    private val focusedRail: MutableState<Int>,
) : @JvmSuppressWildcards () -> Boolean {
    override fun invoke(): Boolean {
        // Any index from zero up is used without a bounds check, so it must be below
        // railEntries.size.
        val settledEntry = if (focusedRail.value >= 0) railEntries[focusedRail.value] else null
        return settledEntry != null &&
            (settledEntry.lastFocused > 0 ||
                settledEntry.state.firstVisibleItemIndex > 0 ||
                settledEntry.state.firstVisibleItemScrollOffset > 0)
    }
}
