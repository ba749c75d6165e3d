/*
 * Stand-in for androidx.tv:tv-material3 (no registry here serves it): the clickable TV Surface and
 * its ClickableSurfaceDefaults, Border and Glow. The Surface is focusable and clickable through
 * Compose foundation's combinedClickable (D-pad center / Enter clicks, a held key or touch long-press
 * runs onLongClick); focus and press pick its shape, colors, scale, border and glow.
 */
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * This Border takes no inset, whereas tv-material3's Border also takes an inset that moves the
 * outline in from the surface's edge.
 */
class Border(val border: BorderStroke, val shape: Shape = RoundedCornerShape(4.dp)) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

class ClickableSurfaceShape(
    val shape: Shape, val focusedShape: Shape, val pressedShape: Shape,
    val disabledShape: Shape, val focusedDisabledShape: Shape,
)

class ClickableSurfaceColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color,
)

class ClickableSurfaceScale(
    val scale: Float, val focusedScale: Float, val pressedScale: Float,
    val disabledScale: Float, val focusedDisabledScale: Float,
)

class ClickableSurfaceBorder(
    val border: Border, val focusedBorder: Border, val pressedBorder: Border,
    val disabledBorder: Border, val focusedDisabledBorder: Border,
)

class ClickableSurfaceGlow(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

object ClickableSurfaceDefaults {
    @ReadOnlyComposable
    @Composable
    fun shape(
        shape: Shape = MaterialTheme.shapes.medium,
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
        disabledShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape,
    ) = ClickableSurfaceShape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(pressedContainerColor),
        disabledContainerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        disabledContentColor: Color = MaterialTheme.colorScheme.onSurface,
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor)

    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
        disabledScale: Float = scale,
        focusedDisabledScale: Float = disabledScale,
    ) = ClickableSurfaceScale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    @ReadOnlyComposable
    @Composable
    fun border(
        border: Border = Border.None,
        focusedBorder: Border = border,
        pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border,
        focusedDisabledBorder: Border =
            Border(BorderStroke(2.dp, MaterialTheme.colorScheme.border), RoundedCornerShape(8.dp)),
    ) = ClickableSurfaceBorder(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow) =
        ClickableSurfaceGlow(glow, focusedGlow, pressedGlow)

    // The forms lowered callers use: leading arguments only, the composer passed by hand, and a
    // mask with one bit per parameter of the member above (a set bit takes that default).

    @JvmStatic
    fun `scale$default`(focusedScale: Float, mask: Int) =
        if (mask and 2 == 0) scale(focusedScale = focusedScale) else scale()

    @OptIn(InternalComposeApi::class)
    @JvmStatic
    fun colors_oq7We08(
        containerColor: Long, contentColor: Long, focusedContainerColor: Long, focusedContentColor: Long,
        pressedContainerColor: Long, composer: Composer, changed: Int, mask: Int,
    ): ClickableSurfaceColors {
        val scheme = composer.consume(ColorSchemeKt.LocalColorScheme)
        val local = composer.consume(LocalContentColor)
        fun arg(bit: Int, value: Long, default: Color) = if (mask and (1 shl bit) != 0) default else Color(value.toULong())
        fun on(background: Color) = scheme.contentColorFor(background).takeOrElse { local }
        val container = arg(0, containerColor, scheme.surface)
        val focusedContainer = arg(2, focusedContainerColor, scheme.inverseSurface)
        val pressedContainer = arg(4, pressedContainerColor, focusedContainer)
        return ClickableSurfaceColors(container, arg(1, contentColor, on(container)),
            focusedContainer, arg(3, focusedContentColor, on(focusedContainer)),
            pressedContainer, on(pressedContainer), scheme.surfaceVariant.copy(alpha = 0.4f), scheme.onSurface)
    }

    @OptIn(InternalComposeApi::class)
    @JvmStatic
    fun border(border: Border?, focusedBorder: Border?, composer: Composer, mask: Int): ClickableSurfaceBorder {
        val idle = border?.takeIf { mask and 1 == 0 } ?: Border.None
        val focused = focusedBorder?.takeIf { mask and 2 == 0 } ?: idle
        val outline = composer.consume(ColorSchemeKt.LocalColorScheme).border
        return ClickableSurfaceBorder(idle, focused, focused, idle, Border(BorderStroke(2.dp, outline), RoundedCornerShape(8.dp)))
    }
}

private fun <T> pick(enabled: Boolean, focused: Boolean, pressed: Boolean,
                     idle: T, focusedValue: T, pressedValue: T, disabled: T, focusedDisabled: T): T = when {
    !enabled -> if (focused) focusedDisabled else disabled
    pressed -> pressedValue
    focused -> focusedValue
    else -> idle
}

// Java name for SurfaceKt.Surface_05tvjtU, the name lowered callers use.
@JvmName("Surface")
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    tonalElevation: Dp = 0.dp,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    glow: ClickableSurfaceGlow = ClickableSurfaceDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val longPressed = remember { booleanArrayOf(false) }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    val surfaceShape = pick(enabled, focused, pressed, shape.shape, shape.focusedShape, shape.pressedShape,
        shape.disabledShape, shape.focusedDisabledShape)
    val surfaceScale by animateFloatAsState(pick(enabled, focused, pressed, scale.scale, scale.focusedScale,
        scale.pressedScale, scale.disabledScale, scale.focusedDisabledScale), label = "tvSurfaceScale")
    val surfaceBorder = pick(enabled, focused, pressed, border.border, border.focusedBorder, border.pressedBorder,
        border.disabledBorder, border.focusedDisabledBorder)
    val surfaceGlow = pick(enabled, focused, pressed, glow.glow, glow.focusedGlow, glow.pressedGlow, Glow.None, Glow.None)
    // tonalElevation is accepted but never read, so the container keeps exactly the color picked
    // here, whereas tv-material3 tints the surface color by the tonal elevation.
    val containerColor = pick(enabled, focused, pressed, colors.containerColor, colors.focusedContainerColor,
        colors.pressedContainerColor, colors.disabledContainerColor, colors.disabledContainerColor)
    val contentColor = pick(enabled, focused, pressed, colors.contentColor, colors.focusedContentColor,
        colors.pressedContentColor, colors.disabledContentColor, colors.disabledContentColor)
    Box(
        modifier
            .graphicsLayer { scaleX = surfaceScale; scaleY = surfaceScale }
            .then(if (surfaceGlow.elevation > 0.dp) Modifier.shadow(surfaceGlow.elevation, surfaceShape,
                clip = false, ambientColor = surfaceGlow.elevationColor, spotColor = surfaceGlow.elevationColor)
                else Modifier)
            // A held center or Enter (its repeated key down) is the long click, as on tv-material3; Compose 1.7's
            // combinedClickable long-clicks on touch only.
            .onPreviewKeyEvent { e -> heldKeyLongClick(e.nativeKeyEvent, enabled, onLongClick, longPressed) }
            .combinedClickable(
                interactionSource = source, indication = null, enabled = enabled, role = Role.Button,
                onLongClick = onLongClick, onClick = onClick,
            )
            .background(containerColor, surfaceShape)
            // Drawn over the content, so a focused poster still shows its ring.
            .then(if (surfaceBorder.border.width > 0.dp) Modifier.border(surfaceBorder.border, surfaceBorder.shape)
                else Modifier)
            .clip(surfaceShape),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

/** A held center or Enter on a Surface with [onLongClick]: its first repeat runs it, its key up is eaten (no click). */
private fun heldKeyLongClick(e: android.view.KeyEvent, enabled: Boolean, onLongClick: (() -> Unit)?, longPressed: BooleanArray): Boolean {
    if (onLongClick == null || !enabled || (e.keyCode != android.view.KeyEvent.KEYCODE_DPAD_CENTER &&
            e.keyCode != android.view.KeyEvent.KEYCODE_ENTER)) return false
    if (e.action == android.view.KeyEvent.ACTION_DOWN && e.repeatCount > 0) {
        if (!longPressed[0]) { longPressed[0] = true; onLongClick() }
        return true
    }
    if (e.action == android.view.KeyEvent.ACTION_UP && longPressed[0]) { longPressed[0] = false; return true }
    return false
}
