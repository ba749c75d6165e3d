/*
 * Packs the arguments of either a HubTopBar call or a SettingsScreen call into one object that the
 * Compose runtime can invoke to run that call again. The private constructor records a kind, and
 * each public constructor fixes it: the typed one gives 0 and the all-actions one gives 1. Fields
 * are typed Any so both argument lists fit, and invoke casts them back according to kind.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.example.beam.ui.screens.SettingsScreen

/**
 * Recomposition restart block for [HubTopBar] (kind 0) or for the settings screen (kind 1).
 */
class HubTopBarContent private constructor(
    val kind: Int,
    val sourceLabel: Any,
    val onMovies: () -> Unit,
    val onTvShows: () -> Unit,
    val onSettings: () -> Unit,
    val onSwitchSource: () -> Unit,
    val onRefresh: () -> Unit,
    val refreshing: Boolean,
    val modifier: Any,
    val contentFocusRequester: Any,
    val changed: Int,
    val default: Int,
) : (Composer, Int) -> Unit {
    constructor(
        sourceLabel: String,
        onMovies: () -> Unit,
        onTvShows: () -> Unit,
        onSettings: () -> Unit,
        onSwitchSource: () -> Unit,
        onRefresh: () -> Unit,
        refreshing: Boolean,
        modifier: Modifier,
        contentFocusRequester: FocusRequester,
        changed: Int,
        default: Int,
    ) : this(
        0,
        sourceLabel,
        onMovies,
        onTvShows,
        onSettings,
        onSwitchSource,
        onRefresh,
        refreshing,
        modifier,
        contentFocusRequester,
        changed,
        default,
    )

    /**
     * Slots are filled so that invoke passes the values back in this parameter order. action1
     * lands in onMovies, action6 in sourceLabel, action7 in modifier and action8 in
     * contentFocusRequester. SettingsScreen then receives action1, flag, and action2 through
     * action8, in that order.
     */
    constructor(
        action1: () -> Unit,
        flag: Boolean,
        action2: () -> Unit,
        action3: () -> Unit,
        action4: () -> Unit,
        action5: () -> Unit,
        action6: () -> Unit,
        action7: () -> Unit,
        action8: () -> Unit,
        changed: Int,
        default: Int,
    ) : this(1, action6, action1, action2, action3, action4, action5, flag, action7, action8, changed, default)

    /**
     * Only the two public constructors set kind, so the else branch is reached only for kind 1. A
     * field holding the wrong type for its kind would throw ClassCastException at these casts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) {
        val content: @Composable () -> Unit = when (kind) {
            0 -> { {
                HubTopBar(
                    sourceLabel as String,
                    onMovies,
                    onTvShows,
                    onSettings,
                    onSwitchSource,
                    onRefresh,
                    refreshing,
                    modifier as Modifier,
                    contentFocusRequester as FocusRequester,
                )
            } }
            else -> { {
                SettingsScreen(
                    onMovies,
                    refreshing,
                    onTvShows,
                    onSettings,
                    onSwitchSource,
                    onRefresh,
                    sourceLabel as () -> Unit,
                    modifier as () -> Unit,
                    contentFocusRequester as () -> Unit,
                )
            } }
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
