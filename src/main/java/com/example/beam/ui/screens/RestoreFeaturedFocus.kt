/*
 * Decides where focus lands after the featured item is restored: a remembered rail position comes
 * first, then the hero card, then the top of the list. Every piece of state arrives as a shared
 * MutableState holder, so each write here reaches whatever reads those holders.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.example.beam.data.ContinueItem
import com.example.beam.ui.components.HeroArt
import com.example.beam.ui.components.HeroDetails

/**
 * Restores focus for the featured [item]. When [returnToRail] is set and a [lastRailKey] is known,
 * focus goes back to the rail through [railReturnFocus]. Otherwise the list scrolls to the top and
 * [playFocus] takes focus.
 */
internal suspend fun restoreFeaturedFocus(
    item: ContinueItem?,
    listState: TvLazyListState,
    returnToRail: MutableState<Boolean>,
    lastRailKey: MutableState<String?>,
    railReturnFocus: FocusRequester,
    currentFeatured: MutableState<ContinueItem?>,
    currentKicker: MutableState<String?>,
    currentArt: MutableState<HeroArt?>,
    currentDetails: MutableState<HeroDetails?>,
    heroActionsVisible: MutableState<Boolean>,
    backToHero: MutableState<Int>,
    playFocus: FocusRequester,
) {
    // A null item leaves every state holder and the scroll position untouched.
    if (item != null) {
        if (returnToRail.value) {
            // The flag is cleared before any attempt, so the rail return is tried only once per
            // restore, even when it fails.
            returnToRail.value = false
            if (lastRailKey.value != null) {
                // runCatching turns an exception from requestFocus into a failure result instead
                // of letting it escape this coroutine.
                val restored = runCatching {
                    railReturnFocus.requestFocus()
                }.isSuccess
                if (restored) return
                // The rail could not take focus: show the item in the hero instead.
                currentFeatured.value = item
                currentKicker.value = null
                currentArt.value = null
                currentDetails.value = null
                // Revealing the actions and bumping backToHero hands control to the hero scroll
                // path. If the actions were already visible, control falls through to the scroll
                // and focus below.
                if (!heroActionsVisible.value) {
                    heroActionsVisible.value = true
                    backToHero.value += 1
                    return
                }
            }
        }
        listState.scrollToItem(0)
        runCatching { playFocus.requestFocus() }
    }
}
