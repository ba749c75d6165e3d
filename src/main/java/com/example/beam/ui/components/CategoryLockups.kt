/*
 * StyledLockup draws one line of text inside a fixed-size box. It measures the text's ink with an
 * Android Paint set up like the Compose style, then shrinks the font so the ink fits the width and
 * the height left between the SlotTop and SlotBottom insets. It draws an optional stroked outline
 * copy first and the filled copy over it, both at one offset. That offset puts the ink's left edge
 * at x = 0 and the ink's bottom SlotBottom above the box bottom. The presets share the Drop
 * shadow, and textStyle builds each layer's TextStyle.
 */
package com.example.beam.ui.components

import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.example.beam.R
import kotlin.math.roundToInt

/**
 * dy and blur are in dp; StyledLockup converts them to pixels and scales the blur by 0.85.
 */
val Drop = LockupShadow(
    /* color = */ Color.Black.copy(alpha = 0.6f),
    /* dy = */ 3f,
    /* blur = */ 8f,
)

/**
 * Upper-cased text with a two-stop vertical gradient, built on first access.
 */
val GenreLockup by lazy {
    LockupStyle(
        /* font = Anton, built by LockupStyle from res */
        /* res = */ R.font.anton, FontWeight.Normal, false, 1f, 0f,
        /* upper = */ true,
        /* fill = */ listOf(Color(0xFFFFF4C8), Color(0xFFFFD24D)),
        /* horizontal = */ false,
        /* shadow = */ Drop,
        /* outline = */ null, 0f,
    )
}

/**
 * Text is kept as given, with a three-stop horizontal gradient.
 */
val DecadeLockup by lazy {
    LockupStyle(
        /* font = Anton, built by LockupStyle from res */
        /* res = */ R.font.anton, FontWeight.Normal, false, 1f, 0f,
        /* upper = */ false,
        /* fill = */ listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF), Color(0xFFFFE6A8)),
        /* horizontal = */ true,
        /* shadow = */ Drop,
        /* outline = */ null, 0f,
    )
}

/** The single-font family a LockupStyle draws with. */
fun lockupFontFamily(res: Int, weight: FontWeight): FontFamily = FontFamily(Font(res, weight))

/**
 * Height available to the ink is the box height minus both insets.
 */
val SlotTop    = 2.dp
val SlotBottom = 6.dp

@Composable
fun StyledLockup(
    text: String,
    style: LockupStyle,
    size: TextUnit,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val display = if (style.upper) text.uppercase() else text
    val fs = size.value * style.scale
    // Converts style.tracking into em by dividing by the font size; a zero size gives 0 instead of
    // dividing by zero.
    val tracking = if (fs > 0f) style.tracking / fs else 0f

    val wPx       = with(density) { width.toPx() }
    val hPx       = with(density) { height.toPx() }
    val topPx     = with(density) { SlotTop.toPx() }
    val bottomPx  = with(density) { SlotBottom.toPx() }

    // Measures the text's ink bounds and shrinks the font so it fits inside the slot.
    val fit = remember(display, style, fs, wPx, hPx, density) {
        val px = with(density) { fs.sp.toPx() }
        val p = Paint().apply {
            // If getFont throws or returns null, the Paint keeps its default typeface.
            typeface = runCatching { ResourcesCompat.getFont(context, style.res) }.getOrNull()
            textSize = px
            letterSpacing = tracking
            textSkewX = style.skew
        }
        val bb = Rect()
        p.getTextBounds(display, 0, display.length, bb)
        // The width spans from the smaller of ink-left and origin to the larger of ink-right and
        // advance, covering both overhang and advance.
        val bL = minOf(bb.left.toFloat(), 0f)
        val bR = maxOf(bb.right.toFloat(), p.measureText(display))
        // A floor of 1 keeps empty text from dividing by zero below.
        val w  = (bR - bL).coerceAtLeast(1f)
        val h  = (bb.bottom - bb.top).toFloat().coerceAtLeast(1f)
        // Scale is capped at 1, so text only shrinks. Example: 48px box height minus 2px and 6px
        // insets leaves 40; ink 50 tall gives 0.8; width 300/200 gives 1.5; scale = 0.8.
        val scale = minOf(1f, minOf((hPx - topPx - bottomPx) / h, wPx / w))
        LockupFit(/* sp = */ fs * scale, /* left = */ bb.left * scale, /* bottom = */ bb.bottom * scale)
    }

    val shadow = Shadow(
        color      = style.shadow.color,
        offset     = Offset(with(density) { 0.dp.toPx() }, with(density) { style.shadow.dy.dp.toPx() }),
        blurRadius = with(density) { style.shadow.blur.dp.toPx() } * 0.85f,
    )
    // A brush is built only for two or more colours; a single colour is drawn solid.
    val brush = style.fill.takeIf { it.size > 1 }?.let {
        if (style.horizontal) Brush.horizontalGradient(it) else Brush.verticalGradient(it)
    }
    // outline is a pair: first is the colour, second the width in dp.
    val stroke = style.outline?.let {
        Stroke(width = with(density) { it.second.toFloat().dp.toPx() }, join = StrokeJoin.Round)
    }

    // Aligns the ink's left edge to x = 0 and its bottom to the bottom slot line.
    val measure = remember(fit, bottomPx) {
        MeasurePolicy { measurables, constraints ->
            val placeables = measurables.map { it.measure(Constraints()) }
            val last = placeables.last()
            // The last child is the filled text; its height stands in when no baseline is
            // reported.
            val baseline = last[FirstBaseline].takeIf { it != AlignmentLine.Unspecified } ?: last.height
            layout(constraints.maxWidth, constraints.maxHeight) {
                val x = (-fit.left).roundToInt()
                // Example: maxHeight 100, bottomPx 6, baseline 40, fit.bottom 8 gives y = 46. The
                // baseline lands at 86, and the ink bottom 8 below it at 94 = 100 - 6.
                val y = (constraints.maxHeight - bottomPx - baseline - fit.bottom).roundToInt()
                for (p in placeables) p.place(x, y)
            }
        }
    }

    Layout(
        content = {
            style.outline?.let {
                // Emitted before the filled text so the fill paints over the stroke.
                BasicText(
                    text = display,
                    style = textStyle(style, fit, tracking, it.first, null, null, stroke),
                    softWrap = false,
                    maxLines = 1,
                )
            }
            BasicText(
                text = display,
                style = textStyle(style, fit, tracking, style.fill.first(), brush, shadow, null),
                softWrap = false,
                maxLines = 1,
            )
        },
        modifier = modifier.size(width, height),
        measurePolicy = measure,
    )
}

/**
 * Two branches because TextStyle takes either a brush or a colour. FontSynthesis.None stops faked
 * bold or italic. Skew is applied only when nonzero, matching the textSkewX used when measuring.
 */
private fun textStyle(
    style: LockupStyle,
    fit: LockupFit,
    tracking: Float,
    color: Color,
    brush: Brush?,
    shadow: Shadow?,
    stroke: Stroke?,
) = if (brush != null) TextStyle(
    brush             = brush,
    fontSize          = fit.sp.sp,
    fontWeight        = style.weight,
    fontStyle         = if (style.italic) FontStyle.Italic else FontStyle.Normal,
    fontSynthesis     = FontSynthesis.None,
    fontFamily        = style.font,
    letterSpacing     = tracking.em,
    textGeometricTransform = if (style.skew != 0f) TextGeometricTransform(skewX = style.skew) else null,
    shadow            = shadow,
    drawStyle         = stroke,
    platformStyle     = PlatformTextStyle(),
) else TextStyle(
    color             = color,
    fontSize          = fit.sp.sp,
    fontWeight        = style.weight,
    fontStyle         = if (style.italic) FontStyle.Italic else FontStyle.Normal,
    fontSynthesis     = FontSynthesis.None,
    fontFamily        = style.font,
    letterSpacing     = tracking.em,
    textGeometricTransform = if (style.skew != 0f) TextGeometricTransform(skewX = style.skew) else null,
    shadow            = shadow,
    drawStyle         = stroke,
    platformStyle     = PlatformTextStyle(),
)
