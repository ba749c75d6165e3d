/*
 * Draws loading states for the TV UI: a logo that is dimmed and revealed left to right on a 1.5 s
 * loop, and an image loader that shows a moving gradient placeholder until Coil reports a
 * successful load. ShimmerAsyncImage stacks the shimmer box under an AsyncImage and removes it
 * once the load-state callback sets its flag. The shimmer modifier runs its own 1.1 s loop and
 * takes its colors from the current tv MaterialTheme color scheme.
 */
@file:JvmName("LoadingKt")

package com.example.beam.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.size.Precision
import coil.transition.CrossfadeTransition
import com.example.beam.R

/**
 * Grey painted over the part of the logo that the sweep has not yet reached.
 */
val LoadingDim = Color(0xFF4A4A50)

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(modifier.then(Modifier.fillMaxSize()), contentAlignment = Alignment.Center, content = {
        val bitmap = ImageBitmap.imageResource(R.drawable.logo)
        val painter = remember(bitmap) { BitmapPainter(bitmap) }
        val infiniteTransition = rememberInfiniteTransition("loadingSweep")
        val phase by infiniteTransition.animateFloat(
            initialValue = 0F,
            targetValue = 1F,
            animationSpec = infiniteRepeatable(tween(1500, 0, LinearEasing), RepeatMode.Restart),
            label = "loadingSweepPhase"
        )
        Image(
            painter = painter,
            contentDescription = null,
            // Offscreen layer so the dimming overlay only affects the drawn image
            modifier = Modifier.width(260.dp).aspectRatio(2.5952382F, false)
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // The logo must be drawn first so the SrcAtop overlay has pixels to blend
                    // onto.
                    drawContent()
                    // At phase 0.25 on a 260 dp wide logo, sweepX is 65 dp, so the right 195 dp
                    // stay dimmed. At phase 1 the rectangle has zero width and the whole logo
                    // shows before the loop restarts.
                    val sweepX = size.width * phase
                    // SrcAtop paints only where the logo already has pixels, so its transparent
                    // areas stay clear.
                    drawRect(
                        color = LoadingDim,
                        topLeft = Offset(sweepX, 0F),
                        size = Size(size.width - sweepX, size.height),
                        blendMode = BlendMode.SrcAtop
                    )
                }
        )
    })
}

@Composable
fun ShimmerAsyncImage(
    url: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    exactSize: Boolean = false,
    alignment: Alignment = Alignment.Center,
    onError: (() -> Unit)? = null
) {
    // Keyed on url, so passing a new url resets the flag and brings the shimmer back.
    var loaded by remember(url) { mutableStateOf(false) }
    Box(modifier, content = {
        // Placeholder shimmer until the image has loaded
        if (!loaded) {
            // matchParentSize lets the shimmer follow the Box's size without adding to its
            // measurement.
            Box(Modifier.matchParentSize().shimmer())
        }
        val builder = ImageRequest.Builder(LocalContext.current).data(url).transitionFactory(CrossfadeTransition.Factory(100))
        if (exactSize) {
            // Asks Coil to decode at exactly the target size instead of accepting an approximate
            // size.
            builder.precision(Precision.EXACT)
        }
        val request = builder.build()
        AsyncImage(
            model = request,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            onState = { state ->
                if (state is AsyncImagePainter.State.Success) {
                    // Only a Success state clears the placeholder.
                    loaded = true
                }
                if (state is AsyncImagePainter.State.Error) {
                    // An error leaves loaded false, so the shimmer keeps running behind the failed
                    // image.
                    onError?.invoke()
                }
            },
            alignment = alignment,
            contentScale = contentScale
        )
    })
}

fun Modifier.shimmer(): Modifier {
    // composed gives each element that uses this modifier its own remembered transition.
    return composed {
        val infiniteTransition = rememberInfiniteTransition("shimmer")
        val translate by infiniteTransition.animateFloat(
            initialValue = 0F,
            targetValue = 1F,
            animationSpec = infiniteRepeatable(tween(1100, 0, LinearEasing), RepeatMode.Restart),
            label = "shimmerTranslate"
        )
        val colorScheme = MaterialTheme.colorScheme
        val base = colorScheme.surfaceVariant
        // The highlight is the base color moved 12% of the way toward onSurface.
        val highlight = lerp(base, colorScheme.onSurface, 0.12F)
        drawBehind {
            val width = size.width
            // Gradient band travels from -width to +width across the element
            val start = translate * 2F * width - width
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(base, highlight, base),
                    start = Offset(start, 0F),
                    end = Offset(start + width, 0F)
                )
            )
        }
    }
}
