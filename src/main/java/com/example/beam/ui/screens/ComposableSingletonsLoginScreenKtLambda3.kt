/*
 * Defines the fixed composable bodies that the ComposableSingletons objects wrap: button captions,
 * back glyphs, list-item messages, a spacer and the Kids chip. Each field's receiver type decides
 * where it can go: RowScope for button content, BoxScope for surface content, TvLazyListItemScope
 * for lazy-list items. None of them read state, so one instance can be shared by every
 * composition. Text here comes from androidx.tv.material3 and takes colours and type styles from
 * MaterialTheme at composition time.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.ui.theme.AccentSoft

/** Shared bodies of the screens' cached button, surface and list-item content. */
internal object ComposableSingletonsLoginScreenKtLambda3 {
    /**
     * Caption for the login button's row content.
     */
    @JvmField
    val lambda1: @Composable RowScope.() -> Unit = {
        Text("Login")
    }

    /**
     * Blank 48 dp list item, used as spacing.
     */
    @JvmField
    val lambda2: @Composable TvLazyListItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(48.dp))
    }

    /**
     * Close caption; its padding sizes the surface it sits in.
     */
    @JvmField
    val lambda3: @Composable BoxScope.() -> Unit = {
        Text("Close", modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp))
    }

    /**
     * ‹ glyph, padded 18 by 6 dp, in headlineSmall.
     */
    @JvmField
    val lambda4: @Composable BoxScope.() -> Unit = {
        Text("‹", modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineSmall)
    }

    /**
     * Identical to lambda4.
     */
    @JvmField
    val lambda5: @Composable BoxScope.() -> Unit = {
        Text("‹", modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineSmall)
    }

    /**
     * Identical to lambda4.
     */
    @JvmField
    val lambda6: @Composable BoxScope.() -> Unit = {
        Text("‹", modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineSmall)
    }

    /**
     * Instructions for adding storage and choosing Movies and TV Shows folders, drawn muted with
     * onSurfaceVariant.
     */
    @JvmField
    val lambda7: @Composable TvLazyListItemScope.() -> Unit = {
        Text(
            "Add USB/SD storage plugged into this device, then choose which of its folders hold Movies and TV Shows — only those folders are scanned. Run Scan to build the library and fetch artwork.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Empty-state message, in the same muted style as lambda7.
     */
    @JvmField
    val lambda8: @Composable TvLazyListItemScope.() -> Unit = {
        Text(
            "No drives added yet.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Caption for the spec-analysis surface, padded 28 by 12 dp.
     */
    @JvmField
    val lambda9: @Composable BoxScope.() -> Unit = {
        Text("Analyze Specs", modifier = Modifier.padding(horizontal = 28.dp, vertical = 12.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * Identical to lambda4.
     */
    @JvmField
    val lambda10: @Composable BoxScope.() -> Unit = {
        Text("‹", modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineSmall)
    }

    /**
     * Cancel caption, padded 22 by 10 dp.
     */
    @JvmField
    val lambda11: @Composable BoxScope.() -> Unit = {
        Text("Cancel", modifier = Modifier.padding(horizontal = 22.dp, vertical = 10.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * Identical to lambda11.
     */
    @JvmField
    val lambda12: @Composable BoxScope.() -> Unit = {
        Text("Cancel", modifier = Modifier.padding(horizontal = 22.dp, vertical = 10.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * Save uses onPrimary instead of onSurface, so it is meant for a primary-coloured container,
     * unlike Cancel.
     */
    @JvmField
    val lambda13: @Composable BoxScope.() -> Unit = {
        Text("Save", modifier = Modifier.padding(horizontal = 26.dp, vertical = 10.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onPrimary)
    }

    /**
     * Settings caption in titleMedium with even 12 dp padding.
     */
    @JvmField
    val lambda14: @Composable BoxScope.() -> Unit = {
        Text("Settings", modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
    }

    /** Kids chip: round emoji badge followed by the label. */
    @JvmField
    val lambda15: @Composable BoxScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(start = 6.dp, top = 6.dp, end = 14.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Start padding is 6 dp and end padding 14 dp, so the badge sits near the left edge
            // and the label has more room on the right; the 34 dp circle is filled with
            // AccentSoft.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .background(AccentSoft, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Emoji uses titleMedium, the same style as the label beside it.
                Text("\uD83E\uDDF8", style = MaterialTheme.typography.titleMedium)
            }
            // 9 dp gap between badge and label.
            Spacer(modifier = Modifier.width(9.dp))
            // Label in onSurface, centred vertically against the badge by the row.
            Text("Kids", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
