/*
 * A count of zero leaves focus and scroll alone, while any positive count refocuses PLAY and
 * animates the scroll, including on repeated bumps.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState

/**
 * Back to the hero: once [backToHero] has been bumped, refocus PLAY and animate the list back to
 * the first item.
 */
internal suspend fun scrollBackToHero(
    listState: TvLazyListState,
    backToHero: MutableState<Int>,
    playFocus: FocusRequester,
) {
    if (backToHero.value > 0) {
        runCatching { playFocus.requestFocus() }
        listState.animateScrollToItem(0)
    }
}
