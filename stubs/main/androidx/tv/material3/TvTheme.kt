/*
 * Stand-in for androidx.tv:tv-material3 (no registry here serves it), theme part: MaterialTheme
 * with its color scheme, typography and shapes, darkColorScheme, and the content color and text
 * style that Surface and Text read. Built on Compose material3/foundation 1.7; only the members the
 * app calls.
 */
package androidx.tv.material3

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api

/** The tv type scale has the same fifteen roles as material3's. */
typealias Typography = androidx.compose.material3.Typography

class ColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val tertiary: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val inverseSurface: Color,
    val inverseOnSurface: Color,
    val border: Color,
) {
    // The packed color values, under the getter names that lowered callers use.
    fun getSurface_0d7_KjU(): Long = surface.value.toLong()
    fun getOnSurface_0d7_KjU(): Long = onSurface.value.toLong()
    fun getSurfaceVariant_0d7_KjU(): Long = surfaceVariant.value.toLong()
    fun getOnSurfaceVariant_0d7_KjU(): Long = onSurfaceVariant.value.toLong()

    /** The "on" color that belongs to [background], or Unspecified when it is none of ours. */
    fun contentColorFor(background: Color): Color = when (background) {
        primary -> onPrimary
        this.background -> onBackground
        surface -> onSurface
        surfaceVariant -> onSurfaceVariant
        inverseSurface -> inverseOnSurface
        else -> Color.Unspecified
    }
}

/** Defaults are material3's dark baseline. */
private val baseline = androidx.compose.material3.darkColorScheme()

fun darkColorScheme(
    primary: Color = baseline.primary,
    onPrimary: Color = baseline.onPrimary,
    tertiary: Color = baseline.tertiary,
    background: Color = baseline.background,
    onBackground: Color = baseline.onBackground,
    surface: Color = baseline.surface,
    onSurface: Color = baseline.onSurface,
    surfaceVariant: Color = baseline.surfaceVariant,
    onSurfaceVariant: Color = baseline.onSurfaceVariant,
    inverseSurface: Color = baseline.inverseSurface,
    inverseOnSurface: Color = baseline.inverseOnSurface,
    border: Color = baseline.outline,
) = ColorScheme(primary, onPrimary, tertiary, background, onBackground, surface, onSurface,
    surfaceVariant, onSurfaceVariant, inverseSurface, inverseOnSurface, border)

class Shapes(
    @JvmField val extraSmall: CornerBasedShape = RoundedCornerShape(4.dp),
    @JvmField val small: CornerBasedShape = RoundedCornerShape(8.dp),
    @JvmField val medium: CornerBasedShape = RoundedCornerShape(12.dp),
    @JvmField val large: CornerBasedShape = RoundedCornerShape(16.dp),
    @JvmField val extraLarge: CornerBasedShape = RoundedCornerShape(28.dp),
)

// The theme's composition locals, in the classes where lowered callers look them up.
object ColorSchemeKt {
    @JvmField
    val LocalColorScheme: ProvidableCompositionLocal<ColorScheme> = staticCompositionLocalOf { darkColorScheme() }
}

object TypographyKt {
    @JvmField
    val LocalTypography: ProvidableCompositionLocal<Typography> = staticCompositionLocalOf { Typography() }
}

object ShapesKt {
    @JvmField
    val LocalShapes: ProvidableCompositionLocal<Shapes> = staticCompositionLocalOf { Shapes() }
}

/** Content color set by Surface, read by Text and Icon. */
val LocalContentColor = staticCompositionLocalOf { Color.Black }

/** Text style set by MaterialTheme, read by Text. */
val LocalTextStyle = staticCompositionLocalOf { TextStyle.Default }

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = ColorSchemeKt.LocalColorScheme.current
    val typography: Typography
        @Composable @ReadOnlyComposable get() = TypographyKt.LocalTypography.current
    val shapes: Shapes
        @Composable @ReadOnlyComposable get() = ShapesKt.LocalShapes.current
}

@Composable
fun MaterialTheme(
    colorScheme: ColorScheme = MaterialTheme.colorScheme,
    shapes: Shapes = MaterialTheme.shapes,
    typography: Typography = MaterialTheme.typography,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        ColorSchemeKt.LocalColorScheme provides colorScheme,
        ShapesKt.LocalShapes provides shapes,
        TypographyKt.LocalTypography provides typography,
        LocalTextStyle provides LocalTextStyle.current.merge(typography.bodyLarge),
        content = content,
    )
}

/** The theme's "on" color for [background], else the current content color. */
@Composable
@ReadOnlyComposable
fun contentColorFor(background: Color): Color =
    MaterialTheme.colorScheme.contentColorFor(background).takeOrElse { LocalContentColor.current }
