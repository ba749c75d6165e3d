/*
 * Stores the arguments of one of several composable calls so the Compose runtime can invoke the
 * object to run it again, choosing the call by kind. Item and details are untyped and are cast
 * back in invoke, so each kind needs the matching types stored.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.tv.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.tv.foundation.lazy.list.LazyListItemProviderImpl as TvLazyListItemProviderImpl

import com.example.beam.data.ContinueItem
import com.example.beam.ui.screens.EpisodesGridScreenKt

/**
 * Recomposition restart block for [MetaRow] (kind 0), a lazy list or grid item (kinds 1 to 3)
 * or the kids left pane (kind 4). For kinds 1 to 4, [changed] holds the index and [default]
 * the changed flags.
 */
class MetaRowContent(
    val changed: Int,
    val default: Int,
    val kind: Int,
    val item: Any?,
    val details: Any?,
) : (Composer, Int) -> Unit {
    /**
     * Fixes kind 0 and keeps changed and default in their usual flag roles.
     */
    constructor(
        item: ContinueItem,
        details: HeroDetails,
        changed: Int,
        default: Int,
    ) : this(changed, default, 0, item, details)

    /**
     * Any kind outside 0 to 3, negative values included, takes the KidsLeftPane branch.
     */
    override fun invoke(composer: Composer, flags: Int): Unit = when (kind) {
        0 -> HubComponentsKt.`_access$MetaRow`(
            item as ContinueItem?,
            details as HeroDetails?,
            composer,
            Updater.updateChangedFlags(changed or 1),
            default,
        )
        1 -> (item as LazyListItemProviderImpl)
            .Item(changed, details, composer, Updater.updateChangedFlags(default or 1))
        // For example, kind 2 with changed 5 and default 0 calls the grid provider's Item with
        // index 5, details as its second argument, and flags updateChangedFlags(1).
        2 -> (item as LazyGridItemProviderImpl)
            .Item(changed, details, composer, Updater.updateChangedFlags(default or 1))
        3 -> (item as TvLazyListItemProviderImpl)
            .Item(changed, details, composer, Updater.updateChangedFlags(default or 1))
        else -> EpisodesGridScreenKt.KidsLeftPane(
            item as String?,
            changed,
            details as String?,
            composer,
            Updater.updateChangedFlags(default or 1),
        )
    }
}
