/*
 * Draws parts of a TV hub hero card and handles scroll requests, all through one two-argument
 * function class whose [type] picks the body. The generic invoke is the entry point. Types 1 to 3
 * turn both arguments into floats and pass a scroll request to a coroutine scope, always returning
 * true. The other types treat the arguments as a Composer and changed flags and emit UI: a kicker
 * row with an optional unavailable badge, a whitespace-collapsed blurb, a row of label and
 * secondary text, or an overview block whose callback is built once and kept. The meaning of the
 * captured fields depends on the type, so each constructor must be paired with the type whose body
 * reads its fields the same way.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.example.beam.data.ContinueItem
import com.example.beam.ui.screens.HeroOverviewFitLambda
import com.example.beam.ui.theme.Accent

import java.util.regex.Pattern

import kotlin.Unit
import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Several two-argument lambdas share this class; [type] picks the body that runs,
 * and [kicker], [item] and [playEnabled] hold the captures of whichever one it is.
 */
class HubHeroLambda(
    val kicker: Any?,
    val item: Any?,
    val playEnabled: Boolean,
    val type: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Keeps the ContinueItem as [item]. Type 0 reads it for the fallback kicker text and type 4
     * reads it for the fallback overview.
     */
    constructor(kicker: Any?, item: ContinueItem, playEnabled: Boolean, type: Int) :
        this(kicker, item as Any?, playEnabled, type)

    /**
     * Takes its arguments in a different order but stores the scope in [kicker], because the float
     * bodies cast [kicker] to CoroutineScope. Here [playEnabled] only chooses which axis gives the
     * scroll delta.
     */
    constructor(playEnabled: Boolean, scope: CoroutineScope, item: Any?, type: Int) :
        this(scope, item, playEnabled, type)

    /**
     * Scroll handler for types 1 to 3. It returns true straight after handing the work to the
     * scope, so the result never reflects whether the scroll moved anything. Any type other than 1
     * or 2 falls into the last branch, which expects a TV LazyLayoutSemanticState in [item].
     */
    fun invoke(x: Float, y: Float): Boolean {
        when (this.type) {
            1 -> {
                // Type 1 passes both y and x to the ScrollState work, together with the flag, so
                // the flag is used inside that work rather than here.
                (this.kicker as CoroutineScope).launch {
                    (this@HubHeroLambda.item as ScrollState).animateScrollBy(if (this@HubHeroLambda.playEnabled) y else x)
                }
                return true
            }
            2 -> {
                // Only one axis survives. For example, with the flag true, x = 12 and y = -40, the
                // delta is -40; with the flag false the delta is 12.
                val delta = if (this.playEnabled) y else x
                // The lazy layouts' semantic states scroll their list state.
                (this.kicker as CoroutineScope).launch {
                    (this@HubHeroLambda.item as ScrollableState).animateScrollBy(delta)
                }
                return true
            }
            else -> {
                // Same axis choice as type 2, but it targets the TV foundation's lazy-layout
                // semantics state instead of the foundation one.
                val delta = if (this.playEnabled) y else x
                (this.kicker as CoroutineScope).launch {
                    (this@HubHeroLambda.item as ScrollableState).animateScrollBy(delta)
                }
                return true
            }
        }
    }

    /**
     * Entry point used as a Function2. Types 1, 2 and 3 cast both arguments to Number and return
     * the Boolean result. Every other type, including any number above 5, casts p1 to Composer and
     * p2 to an Int flag word and returns Unit. If the arguments do not match the type, the cast
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.type) {
            0 -> {
                this.invoke(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            1 -> return this.invoke((p1 as Number).toFloat(), (p2 as Number).toFloat())
            2 -> return this.invoke((p1 as Number).toFloat(), (p2 as Number).toFloat())
            3 -> return this.invoke((p1 as Number).toFloat(), (p2 as Number).toFloat())
            4 -> {
                this.invoke(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            5 -> {
                this.invoke(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            else -> {
                this.invoke(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
        }
    }

    /**
     * Composable bodies for types 0, 4, 5 and all others. Every branch first applies the same skip
     * check: when the low two bits of i equal 2 (for example i = 2 or i = 6, but not i = 3) and
     * the composer is skipping, the branch jumps to the group end and emits nothing.
     */
    fun invoke(composer: Composer, i: Int) {
        val vertical = Alignment.CenterVertically
        // Composer.Empty marks a slot that has nothing remembered yet.
        val frames = Composer.Empty
        if ((i and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Each body is plain Compose, run on the given composer.
        val content: @Composable () -> Unit = when (this.type) {
            0 -> {
                // A non-null kicker always wins. Otherwise progress takes priority over up-next,
                // and an item with neither is featured.
                var label = this.kicker as String?
                if (label == null) {
                    val continueItem = this.item as ContinueItem
                    label = if (continueItem.hasProgress) {
                        "CONTINUE WATCHING"
                    } else if (continueItem.isUpNext) {
                        "UP NEXT"
                    } else {
                        "FEATURED"
                    }
                }
                val body: @Composable () -> Unit = {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = vertical) {
                        // The kicker is drawn bold in the theme accent colour with the labelMedium
                        // style, on one line.
                        Text(label, color = Accent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        if (!this@HubHeroLambda.playEnabled) {
                            UnavailableBadge()
                        }
                    }
                }
                body
            }
            4 -> {
                val art = this.kicker as HeroArt?
                val blurb = art?.blurb ?: (this.item as ContinueItem).overview
                val body: @Composable () -> Unit = {
                    // The regex work runs only when the blurb changes or on the first composition.
                    val text = remember(blurb) { blurb?.let { Pattern.compile("\\s+").matcher(it).replaceAll(" ").trim() } }
                    if (text != null) {
                        // The line limit is 6 when playable and 4 otherwise.
                        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, maxLines = if (this.playEnabled) 6 else 4, overflow = TextOverflow.Ellipsis)
                    }
                }
                body
            }
            5 -> {
                val label = this.kicker as String?
                val secondary = this.item as String?
                val body: @Composable () -> Unit = {
                    if (label != null || !this.playEnabled || secondary != null) {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = vertical) {
                            if (label != null) {
                                Text(label, color = Accent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                            }
                            if (secondary != null) {
                                Text(secondary, color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                            }
                            if (!this@HubHeroLambda.playEnabled) {
                                UnavailableBadge()
                            }
                        }
                    }
                }
                body
            }
            else -> {
                // Nothing is emitted when the overview string is null. [item] must then hold a
                // MutableState, which is read only on this path.
                val overview = this.kicker as String?
                val body: @Composable () -> Unit = {
                    if (overview != null) {
                        @Suppress("UNCHECKED_CAST")
                        val state = this.item as MutableState<Boolean>
                        // The callback is built once and kept: it opens the overview.
                        val function0 = remember { { state.value = true } }
                        // Passes the overview, the [playEnabled] flag and the cached callback to
                        // HeroOverview, which does the actual drawing of this section.
                        HeroOverview(overview, this.playEnabled, function0)
                    }
                }
                body
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, i)
    }
}

/** The hero's overview, fitted to the lines its box holds (four at most) with a "more" tail that opens the whole text. */
@Composable
fun HeroOverview(text: String, forceMore: Boolean, onOpen: () -> Unit) {
    val measurer = rememberTextMeasurer()
    val moreStyle = SpanStyle(color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
    val fittedLines = remember(text, forceMore) { mutableStateOf(-1) }
    val fitted = remember(text, forceMore) { mutableStateOf(AnnotatedString(text)) }
    val expandable = remember(text, forceMore) { mutableStateOf(false) }
    val onLayout = remember(text, forceMore, measurer) {
        HeroOverviewFitLambda(text, forceMore, measurer, moreStyle, fittedLines, fitted, expandable)
    }
    Surface(onClick = onOpen, enabled = expandable.value, shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = Color.White.copy(alpha = 0.12f))) {
        androidx.compose.material3.Text(fitted.value, Modifier.padding(horizontal = 6.dp, vertical = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium, onTextLayout = onLayout)
    }
}
