/*
 * Loads a title logo with Coil and, when a height cap is given, crops dark margins and shrinks it
 * before display. TitleLogo builds a remembered ImageRequest that runs PrepareTitleLogo as a
 * transformation. transform finds the content bounds with isNearBlack and passes that area to
 * scaleCropBitmap, which draws it into a new bitmap. Load success and failure are forwarded to the
 * caller's callbacks.
 */
package com.example.beam.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.roundToInt

/**
 * Shared instance with no cap, whose transform always returns its input unchanged.
 */
val UncappedPrepareTitleLogo = PrepareTitleLogo(0)

// Trims dark borders around the logo and scales it down to fit maxOutputHeight.
data class PrepareTitleLogo(
  private val maxOutputHeight: Int = 0,
) : Transformation {
  // Including the cap in the key means bitmaps transformed with different caps are cached
  // separately.
  override val cacheKey: String =
    "PrepareTitleLogo(maxOutputHeight=$maxOutputHeight)"

  override suspend fun transform(input: Bitmap, size: Size): Bitmap {
    // With no cap, or when the image already fits, the original bitmap is returned as is.
    if (maxOutputHeight <= 0 || input.height <= maxOutputHeight) return input
    // Example: a cap of 120 gives padding 12, so scanning starts 12 rows in from the top and
    // bottom.
    val verticalPadding = maxOf(4, maxOutputHeight / 10)
    val top = verticalPadding
    val bottom = input.height - verticalPadding
    var startX = 0
    var endX = input.width - 1
    // Horizontal bounds skip columns that are dark across the scanned rows, and the vertical scan
    // then skips rows that are dark across those columns.
    while (startX < endX && isDarkColumn(input, startX, top, bottom)) startX++
    while (endX > startX && isDarkColumn(input, endX, top, bottom)) endX--
    var startY = top
    var endY = bottom
    while (startY < endY && isDarkRow(input, startY, startX, endX)) startY++
    while (endY > startY && isDarkRow(input, endY, startX, endX)) endY--
    val contentWidth = endX - startX + 1
    val contentHeight = endY - startY + 1
    if (contentWidth <= 0 || contentHeight <= 0) return input
    // Example: a cap of 120 gives an output 96 tall, and a 400 by 100 content area becomes 384
    // wide. Width is capped at 24 times the height.
    val outputHeight = maxOf(24, maxOutputHeight - verticalPadding * 2)
    val outputWidth = ((contentWidth * outputHeight.toFloat()) / contentHeight).roundToInt()
      .coerceIn(1, maxOf(1, (outputHeight * 24f).roundToInt()))
    return scaleCropBitmap(input, startX, startY, contentWidth, contentHeight, outputWidth, outputHeight)
  }
}

// Dark and nearly grey: brightest channel below 80 and channels within 24 of each other.
fun isNearBlack(color: Int): Boolean {
  val r = AndroidColor.red(color)
  val g = AndroidColor.green(color)
  val b = AndroidColor.blue(color)
  return maxOf(r, maxOf(g, b)) < 80 && maxOf(r, maxOf(g, b)) - minOf(r, minOf(g, b)) < 24
}

private fun isDarkColumn(input: Bitmap, x: Int, fromY: Int, toY: Int): Boolean =
  (fromY..toY).all { isNearBlack(input.getPixel(x, it)) }

private fun isDarkRow(input: Bitmap, y: Int, fromX: Int, toX: Int): Boolean =
  (fromX..toX).all { isNearBlack(input.getPixel(it, y)) }

fun scaleCropBitmap(
  source: Bitmap,
  left: Int,
  top: Int,
  width: Int,
  height: Int,
  outputWidth: Int,
  outputHeight: Int,
): Bitmap {
  val output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
  output.density = source.density
  val canvas = AndroidCanvas(output)
  // Bitmap filtering smooths the downscale.
  val paint = Paint(Paint.FILTER_BITMAP_FLAG)
  canvas.drawBitmap(source, Rect(left, top, left + width, top + height), Rect(0, 0, outputWidth, outputHeight), paint)
  return output
}

@Composable
fun TitleLogo(
  url: String,
  contentDescription: String?,
  onFailed: () -> Unit,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.BottomStart,
  contentScale: ContentScale = ContentScale.Fit,
  decodeWidth: Int = 0,
  decodeHeight: Int = 0,
  maxOutputHeight: Int = 0,
  onLoaded: () -> Unit = {},
) {
  val context = LocalContext.current
  // A cap of zero or less reuses the shared uncapped instance, so the request below is not rebuilt
  // on every recomposition.
  val prepareLogo = remember(maxOutputHeight) {
    if (maxOutputHeight > 0) PrepareTitleLogo(maxOutputHeight) else UncappedPrepareTitleLogo
  }
  // Decode size is set only when both dimensions are positive; otherwise the request keeps its
  // default size.
  val request = remember(url, context, decodeWidth, decodeHeight, prepareLogo) {
    ImageRequest.Builder(context)
      .data(url)
      .scale(Scale.FIT)
      .apply { if (decodeWidth > 0 && decodeHeight > 0) size(decodeWidth, decodeHeight) }
      .transformations(prepareLogo)
      .build()
  }
  // Remembering these adapters keeps their identity stable across recompositions while the
  // callback stays the same.
  val successListener = remember(onLoaded) {
    { _: AsyncImagePainter.State.Success -> onLoaded() }
  }
  val errorListener = remember(onFailed) {
    { _: AsyncImagePainter.State.Error -> onFailed() }
  }
  AsyncImage(
    model = request,
    contentDescription = contentDescription,
    modifier = modifier,
    alignment = alignment,
    contentScale = contentScale,
    onSuccess = successListener,
    onError = errorListener,
  )
}
