/*
 * Holds three composable bodies for the hub hero, each keeping the values it needs as fields so
 * that its invoke can stand in for a composable lambda. The first picks the title area, the second
 * draws a titled logo whose failure callback hides the actions, and the third draws the metadata
 * line.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.ContinueItem

internal class HubHeroLambda1(
    private val item: ContinueItem, private val art: HeroArt?, private val logoUrl: String?
) {
    @Composable
    operator fun invoke() {
        // A category lockup is used only for art that is present and not shuffled; shuffled art
        // and missing art both fall through to HeroTitle.
        if (art != null && !art.shuffle) {
            CategoryLockup(title = art.title, genre = art.genre, decade = art.decade)
        } else {
            // The logo URL is passed only when art is null, so shuffled art shows its own title
            // with no logo, and the item's title is used only without art.
            HeroTitle(art?.title ?: item.title, if (art == null) logoUrl else null, true)
        }
    }
}

internal class HubHeroLambda2(
    private val title: String, private val logoUrl: String, private val showActions: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Keyed on the state object, so HeroTitle gets the same callback across recompositions and
        // a new one only if a different MutableState arrives.
        val remember = remember(showActions) { { showActions.value = false } }
        HeroTitle(title, logoUrl, onLogoFailed = remember)
    }
}

internal class HubHeroLambda3(
    private val item: ContinueItem, private val art: HeroArt?, private val details: HeroDetails?
) {
    @Composable
    operator fun invoke() {
        if (art != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Dots go only between entries: three meta values give three texts and two dots,
                // and an empty list leaves an empty row.
                art.meta.forEachIndexed { i, x ->
                    if (i > 0) Dot()
                    Text(
                        text = x,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        } else {
            // Without art, the row is built from the item and the optional details instead.
            MetaRow(item, details = details)
        }
    }
}
