/*
 * DrawScope declares the drawing operations a draw lambda can issue, and it extends Density so
 * that unit conversions are available in the same scope. Both center and size are read from
 * drawContext.size on every access, so they always reflect the current drawing area. Default
 * arguments are evaluated at each call against that area. For example, in a 100x60 area,
 * drawCircle(color) gets radius 60 / 2 = 30 and centers at (50, 30). With topLeft (10, 20),
 * drawRect gets a default size of 90x40. In drawImage, dstSize defaults to srcSize, which itself
 * defaults to the full image, so the image is drawn at its own pixel size.
 */
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.geometry.minDimension
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Receiver scope for a draw lambda. This scope extends from [Density].
 */
public interface DrawScope : Density {

    /**
     * The layout direction of the canvas that is being drawn to.
     */
    public val layoutDirection: LayoutDirection

    /**
     * Provides access to the current [CanvasDrawScopeDrawContext] which holds the size
     * used during the draw operations.
     */
    public val drawContext: CanvasDrawScopeDrawContext

    /**
     * Obtain the center of the drawing area.
     * This is a position specified at (size.width / 2, size.height / 2)
     */
    public val center: Offset
        get() = drawContext.size.center

    /**
     * Size of the current drawing area, taken from the [drawContext].
     */
    public val size: Size
        get() = drawContext.size

    // Remaining width and height of the given size once the offset is subtracted.
    private fun offsetSize(size: Size, offset: Offset): Size {
        // The default arguments of drawRect and drawRoundRect call this helper, passing the
        // scope's current size and the caller's topLeft. This works because Kotlin evaluates
        // defaults in parameter order, so topLeft is already bound when size is computed. For
        // example, an area of 100x60 with topLeft (10, 20) gives 90x40, so the default shape ends
        // exactly at the area's bottom-right corner. Nothing clamps the result: an offset larger
        // than the area produces a negative width or height.
        return Size(
            size.width - offset.x,
            size.height - offset.y
        )
    }

    /**
     * Draw a [Path] with the given [Brush].
     *
     * @param path The geometry consisting of lines, curves and shapes to be drawn
     * @param brush The [Brush] to fill or stroke the [path]
     * @param alpha Opacity to be applied to [brush] from 0.0f to 1.0f representing
     * fully transparenct to fully opaque respectively
     * @param style Whether or not the [path] is filled or stroked (outlined)
     * @param colorFilter ColorFilter to apply to the [brush] when drawn into the destination
     * @param blendMode Blending algorithm to apply the [brush] to the destination
     */
    public fun drawPath(
        path: Path,
        brush: Brush,
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a circle with a [Color] within the constraints of the draw area
     *
     * @param color color to be rendered within the circle
     * @param radius Optional parameters to specify the radius of the circle. Defaults to half the
     * minimum dimension of the draw area's width or height
     * @param center Optional parameter to specify the center of the circle. Defaults to the
     * center of the current bounding box of the draw area
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional parameter to define if the circle should be filled or stroked.
     * Defaults to [Fill]
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawCircle(
        color: Color,
        radius: Float = size.minDimension / 2,
        center: Offset = this.center,
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a circle with a [Brush] within the constraints of the draw area
     *
     * @param brush brush to be applied within the circle
     * @param radius Specifies the radius of the circle.
     * @param center Specifies the center of the circle.
     * @param alpha Opacity to be applied to [brush] from 0.0f to 1.0f representing transparent to
     * fully opaque respectively
     * @param style Specifies whether or not the circle is filled or stroked (outlined)
     * @param colorFilter ColorFilter to apply to the [brush] when drawn into the destination.
     * @param blendMode Blending algorithm to apply the [brush] to the destination.
     */
    public fun drawCircle(
        brush: Brush,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: BlendModeColorFilter?,
        blendMode: BlendMode
    )

    /**
     * Render a rectangle with a [Color] within the constraints of the draw area
     *
     * @param color [Color] that is applied within the rectangle
     * @param topLeft Optional parameter specifying the top left corner where the rectangle is to
     * be drawn. Defaults to Offset.Zero
     * @param size Optional parameter defining the size of the rectangle. Defaults to
     * the remaining width and height from [topLeft] to the width and height of the current
     * draw area
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional parameter to define if the rectangle should be filled or stroked.
     * Defaults to [Fill]
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawRect(
        color: Color,
        topLeft: Offset = Offset.Zero,
        size: Size = offsetSize(this.size, topLeft),
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a rectangle with a [Brush] within the constraints of the draw area
     *
     * @param brush [Brush] that is applied within the rectangle
     * @param topLeft Optional parameter specifying the top left corner where the rectangle is to
     * be drawn. Defaults to Offset.Zero
     * @param size Optional parameter defining the size of the rectangle. Defaults to
     * the remaining width and height from [topLeft] to the width and height of the current
     * draw area
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional parameter to define if the rectangle should be filled or stroked.
     * Defaults to [Fill]
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawRect(
        brush: Brush,
        topLeft: Offset = Offset.Zero,
        size: Size = offsetSize(this.size, topLeft),
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a line between the given points using the given [Color] and stroke properties
     *
     * @param start [Offset] representing the starting point for the line
     * @param end [Offset] representing the endpoint of the line
     * @param color [Color] that is applied to the line drawn
     * @param strokeWidth Width of the line. Defaults to a hairline
     * @param cap Cap applied to the ends of the line
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawLine(
        start: Offset,
        end: Offset,
        color: Color,
        strokeWidth: Float = Stroke.HairlineWidth,
        cap: StrokeCap = Stroke.DefaultCap,
        alpha: Float = 1.0f,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render an image within the provided bounds of the draw area with the given top left
     *
     * @param image Bitmap to be drawn onto the defined bounds of the draw area
     * @param topLeft Optional parameter specifying the top left corner where the rectangle is to
     * be drawn. Defaults to Offset.Zero
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional style parameter to determine whether the image should be
     * stroked or filled
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawImage(
        image: ImageBitmap,
        topLeft: Offset = Offset.Zero,
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a portion of an image specified by the [srcOffset] and [srcSize] into
     * the destination rectangle at [dstOffset] and [dstSize].
     * @param image Bitmap to be drawn onto the defined bounds of the draw area
     * @param srcOffset Optional position of where to start drawing relative to the top
     * left of [image] in pixels. Default to IntOffset.Zero which represents the source
     * will start at the top left bounds
     * @param srcSize The size of the Image to draw. Default to the width and height of
     * the entire image content.
     * @param dstOffset The destination top left coordinate where the image should be
     * rendered into. Default is IntOffset.Zero
     * @param dstSize The size to draw the image content into. By default the dstSize is
     * the same as the [srcSize].
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional style parameter to determine whether the image should be
     * stroked or filled
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     * @param filterQuality Sampling quality used when the image is drawn. Defaults to
     * [FilterQuality.Low]
     */
    public fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset = IntOffset.Zero,
        srcSize: IntSize = IntSize(image.width, image.height),
        dstOffset: IntOffset = IntOffset.Zero,
        dstSize: IntSize = srcSize,
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver,
        filterQuality: FilterQuality = FilterQuality.Low
    )

    /**
     * Render a rounded rect with the given [Color] and bounds.
     *
     * @param color Color value to be drawn within the path of the rounded rectangle
     * @param topLeft The top left corner where the rounded rect is to be drawn. Default is
     * [Offset.Zero]
     * @param size The size of the rounded rect to be drawn, default the remaining width and
     * height from [topLeft] to the width and height of the draw area.
     * @param cornerRadius radius of the rounded corner on the rounded rectangle
     * @param style Optional style parameter to determine whether the image should be
     * stroked or filled
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawRoundRect(
        color: Color,
        topLeft: Offset = Offset.Zero,
        size: Size = offsetSize(this.size, topLeft),
        cornerRadius: CornerRadius = CornerRadius.Zero,
        style: DrawStyle = Fill,
        alpha: Float = 1.0f,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )

    /**
     * Render a rounded rect with the given [Brush] and bounds.
     *
     * @param brush Brush to be drawn within the path of the rounded rectangle
     * @param topLeft The top left corner where the rounded rect is to be drawn. Default is
     * [Offset.Zero]
     * @param size The size of the rounded rect to be drawn, default the remaining width and
     * height from [topLeft] to the width and height of the draw area.
     * @param cornerRadius radius of the rounded corner on the rounded rectangle
     * @param alpha Optional parameter defining opacity of the color from 0.0f to 1.0f representing
     * fully transparent to fully opaque respectively
     * @param style Optional style parameter to determine whether the image should be
     * stroked or filled
     * @param colorFilter Optional parameter to apply a color filter to the color when
     * it is drawn into the destination
     * @param blendMode Optional parameter to define how the color is blended into the destination
     * Defaults to [BlendMode.SrcOver]
     */
    public fun drawRoundRect(
        brush: Brush,
        topLeft: Offset = Offset.Zero,
        size: Size = offsetSize(this.size, topLeft),
        cornerRadius: CornerRadius = CornerRadius.Zero,
        alpha: Float = 1.0f,
        style: DrawStyle = Fill,
        colorFilter: BlendModeColorFilter? = null,
        blendMode: BlendMode = BlendMode.SrcOver
    )
}
