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

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`

import androidx.compose.foundation.`ScrollKt$scroll$2$semantics$1$1$1`
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.lazy.`LazyLayoutSemanticStateKt$LazyLayoutSemanticState$1`
import androidx.compose.foundation.lazy.layout.`LazyLayoutSemanticsKt$lazyLayoutSemantics$1$scrollByAction$1$1`
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.foundation.lazy.layout.LazyLayoutSemanticState
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.ColorSchemeKt
import androidx.tv.material3.TextKt
import androidx.tv.material3.Typography
import androidx.tv.material3.TypographyKt

import coil.util._Calls
import coil.util._Logs

import com.example.beam.data.ContinueItem
import com.example.beam.ui.theme.ThemeKt

import java.util.regex.Pattern

import kotlin.Unit
import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope

import okio.Okio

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
                _Calls.`launch$default`(
                    this.kicker as CoroutineScope, null, 0,
                    `ScrollKt$scroll$2$semantics$1$1$1`(this.playEnabled, this.item as ScrollState, y, x, null), 3
                )
                return true
            }
            2 -> {
                // Only one axis survives. For example, with the flag true, x = 12 and y = -40, the
                // delta is -40; with the flag false the delta is 12.
                val delta = if (this.playEnabled) y else x
                _Calls.`launch$default`(
                    this.kicker as CoroutineScope, null, 0,
                    `LazyLayoutSemanticsKt$lazyLayoutSemantics$1$scrollByAction$1$1`(
                        this.item as `LazyLayoutSemanticStateKt$LazyLayoutSemanticState$1`, delta, null
                    ), 3
                )
                return true
            }
            else -> {
                // Same axis choice as type 2, but it targets the TV foundation's lazy-layout
                // semantics state instead of the foundation one.
                val delta = if (this.playEnabled) y else x
                _Calls.`launch$default`(
                    this.kicker as CoroutineScope, null, 0,
                    androidx.tv.foundation.lazy.layout.`LazyLayoutSemanticsKt$lazyLayoutSemantics$1$scrollByAction$1$1`(
                        this.item as LazyLayoutSemanticState, delta, null
                    ), 3
                )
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
        // Composer.Empty marks a slot that has nothing remembered yet. Types 4 and the last branch
        // compare against it with identity to detect the first composition.
        val frames = Composer.Empty
        val companion = Modifier
        when (this.type) {
            0 -> {
                if ((i and 3) == 2) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                // A non-null kicker always wins. Otherwise progress takes priority over up-next,
                // so an item that has progress and is also up-next shows "CONTINUE WATCHING".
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
                val spacedAligned: Arrangement.SpacedAligned = Arrangement.spacedBy_0680j_4(10f)
                val composer2 = composer as ComposerImpl
                composer2.startReplaceableGroup(693286680)
                val rowMeasurePolicy: MeasurePolicy = RowKt.rowMeasurePolicy(spacedAligned, vertical, composer2)
                composer2.startReplaceableGroup(-1323940314)
                val currentCompoundKeyHash: Int = composer2.compoundKeyHash
                val currentCompositionLocalScope: PersistentCompositionLocalMap = composer2.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor
                val modifierMaterializerOf: ComposableLambdaImpl = LayoutKt.modifierMaterializerOf(companion)
                // The node creation below casts the applier, so a composer that lacks one stops
                // here with an exception before any node is started.
                if (composer2.applier !is Applier) {
                    _Logs.invalidApplier()
                    throw KotlinNothingValueException()
                }
                composer2.startReusableNode()
                // On first insertion a new row layout node is created. On recomposition the
                // existing node is reused, and the measure policy and locals setters below update
                // it in place.
                if (composer2.inserting) {
                    composer2.createNode(constructor)
                } else {
                    composer2.useNode()
                }
                Updater.set_impl(composer2, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer2, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The composite key hash is written when the node is new, or when the stored value
                // no longer matches the current hash.
                if (composer2.inserting || !Okio.areEqual(composer2.rememberedValue(), currentCompoundKeyHash)) {
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(currentCompoundKeyHash, composer2, currentCompoundKeyHash, setCompositeKeyHash)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer2, modifierMaterializerOf, composer2, 0, 2058660585)
                val labelMedium: TextStyle = (composer2.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                // The kicker is drawn bold in the theme accent colour with the labelMedium style,
                // kept to a single line.
                TextKt.Text__4IGK_g(
                    label, null, ThemeKt.Accent, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 2, false,
                    1, 0, null, labelMedium, composer2, 196992, 3120, 55258
                )
                composer2.startReplaceableGroup(475259500)
                // The badge sits in its own replaceable group, so its presence can change with
                // [playEnabled] without shifting the slots of the surrounding content.
                if (!this.playEnabled) {
                    _Calls.UnavailableBadge(null, composer2, 0, 1)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer2, false, false, true, false)
                composer2.end(false)
                return
            }
            4 -> {
                if ((i and 3) == 2) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                val art = this.kicker as HeroArt?
                val blurb = art?.blurb ?: (this.item as ContinueItem).overview
                val composer2 = composer as ComposerImpl
                composer2.startReplaceableGroup(475260613)
                val changed = composer2.changed(blurb)
                var remembered = composer2.rememberedValue()
                // The regex work runs only when the blurb changes or on the first composition.
                // Otherwise the stored string is reused. For example, "  A\n\n b  " is stored as
                // "A b". A null blurb stores null, so no text is drawn. A blurb made only of
                // whitespace stores "", which is still drawn.
                if (changed || remembered === frames) {
                    // Collapse runs of whitespace into single spaces
                    var collapsed: String? = null
                    if (blurb != null) {
                        collapsed = Pattern.compile("\\s+").matcher(blurb).replaceAll(" ").trim()
                    }
                    composer2.updateRememberedValue(collapsed)
                    remembered = collapsed
                }
                val text = remembered as String?
                composer2.end(false)
                if (text != null) {
                    val bodyMedium: TextStyle = (composer2.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    // Uses the colour scheme's onSurfaceVariant. The line-limit argument is 6 when
                    // [playEnabled] is true and 4 otherwise, so playable items get more room.
                    TextKt.Text__4IGK_g(
                        text, null,
                        (composer2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).getOnSurfaceVariant_0d7_KjU(),
                        0L, null, null, null, 0L, null, null, 0L, 2, false,
                        if (this.playEnabled) 6 else 4, 0, null, bodyMedium, composer2, 0, 48, 55290
                    )
                }
                return
            }
            5 -> {
                if ((i and 3) == 2) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                val label = this.kicker as String?
                if (label != null || !this.playEnabled || this.item as String? != null) {
                    val spacedAligned: Arrangement.SpacedAligned = Arrangement.spacedBy_0680j_4(10f)
                    val secondary = this.item as String?
                    val composer2 = composer as ComposerImpl
                    composer2.startReplaceableGroup(693286680)
                    val rowMeasurePolicy: MeasurePolicy = RowKt.rowMeasurePolicy(spacedAligned, vertical, composer2)
                    composer2.startReplaceableGroup(-1323940314)
                    val currentCompoundKeyHash: Int = composer2.compoundKeyHash
                    val currentCompositionLocalScope: PersistentCompositionLocalMap = composer2.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Constructor
                    val modifierMaterializerOf: ComposableLambdaImpl = LayoutKt.modifierMaterializerOf(companion)
                    if (composer2.applier !is Applier) {
                        _Logs.invalidApplier()
                        throw KotlinNothingValueException()
                    }
                    composer2.startReusableNode()
                    if (composer2.inserting) {
                        composer2.createNode(constructor)
                    } else {
                        composer2.useNode()
                    }
                    Updater.set_impl(composer2, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer2, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer2.inserting || !Okio.areEqual(composer2.rememberedValue(), currentCompoundKeyHash)) {
                        `_BOUNDARY$$ExternalSyntheticOutline0`.m(currentCompoundKeyHash, composer2, currentCompoundKeyHash, setCompositeKeyHash)
                    }
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer2, modifierMaterializerOf, composer2, 0, 2058660585)
                    // The label, the secondary text and the badge each get their own replaceable
                    // group. This keeps slot positions stable whichever of them is null or hidden
                    // between recompositions.
                    composer2.startReplaceableGroup(990868570)
                    if (label != null) {
                        val labelMedium: TextStyle = (composer2.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                        TextKt.Text__4IGK_g(
                            label, null, ThemeKt.Accent, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, labelMedium, composer2, 196992, 0, 65498
                        )
                    }
                    composer2.end(false)
                    composer2.startReplaceableGroup(990869200)
                    // The secondary text matches the label's style and weight but uses
                    // onSurfaceVariant instead of the accent colour, so it reads as subordinate.
                    if (secondary != null) {
                        val labelMedium: TextStyle = (composer2.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                        TextKt.Text__4IGK_g(
                            secondary, null,
                            (composer2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).getOnSurfaceVariant_0d7_KjU(),
                            0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, labelMedium, composer2, 196608, 0, 65498
                        )
                    }
                    composer2.end(false)
                    composer2.startReplaceableGroup(-1864257142)
                    if (!this.playEnabled) {
                        _Calls.UnavailableBadge(null, composer2, 0, 1)
                    }
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer2, false, false, true, false)
                    composer2.end(false)
                }
                return
            }
            else -> {
                if ((i and 3) == 2) {
                    val skipComposer = composer as ComposerImpl
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                // Nothing is emitted when the overview string is null. [item] must then hold a
                // MutableState, which is read only on this path.
                val overview = this.kicker as String?
                if (overview != null) {
                    val state = this.item as MutableState<*>
                    val composer2 = composer as ComposerImpl
                    composer2.startReplaceableGroup(990874850)
                    val remembered = composer2.rememberedValue()
                    @Suppress("UNCHECKED_CAST")
                    val function0 = (if (remembered === frames) {
                        `_BOUNDARY$$ExternalSyntheticOutline0`.m(state, 19, composer2)
                    } else {
                        remembered
                    }) as Function0<Unit>
                    composer2.end(false)
                    // Passes the overview, the [playEnabled] flag and the cached callback to
                    // HeroOverview, which does the actual drawing of this section.
                    _Logs.`_access$HeroOverview`(overview, this.playEnabled, function0, composer2, 384)
                }
                return
            }
        }
    }
}
