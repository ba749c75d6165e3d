/*
 * Keeps all twelve HubHero arguments as read-only fields taken at construction. Each time invoke
 * runs, it hands them back to HubHero unchanged.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.example.beam.data.ContinueItem

/** Runs [HubHero] again with the arguments of the composition it restarts. */
class HubHeroRestart(
    private val item: ContinueItem,
    private val heroHeight: Dp,
    private val playFocusRequester: FocusRequester?,
    private val onPlay: () -> Unit,
    private val onDetails: () -> Unit,
    private val modifier: Modifier,
    private val showActions: Boolean,
    private val playEnabled: Boolean,
    private val logoUrl: String?,
    private val kicker: String?,
    private val art: HeroArt?,
    private val details: HeroDetails?,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so the field order must match HubHero's parameter
        // order. Nullable values are forwarded as they are, including null.
        HubHero(
            item,
            heroHeight,
            playFocusRequester,
            onPlay,
            onDetails,
            modifier,
            showActions,
            playEnabled,
            logoUrl,
            kicker,
            art,
            details
        )
    }
}
