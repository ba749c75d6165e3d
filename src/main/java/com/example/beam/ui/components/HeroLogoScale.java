/*
 * Shared ContentScale returning one uniform factor. The logo aims for 400/520 of the destination
 * width and is widened when that leaves it shorter than 64/78 of the destination height. It never
 * exceeds the destination's width or height.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.LayoutKt;

import kotlin.ranges.RangesKt;

public final class HeroLogoScale implements ContentScale {
    public static final HeroLogoScale INSTANCE = new HeroLogoScale();

    @Override // androidx.compose.ui.layout.ContentScale
    public final long computeScaleFactor_H7hwNQA(long srcSize, long dstSize) {
        // Any zero or negative size leaves the logo unscaled rather than dividing by zero.
        if (!(Size.getWidth_impl(srcSize) > 0.0f && Size.getHeight_impl(srcSize) > 0.0f && Size.getWidth_impl(dstSize) > 0.0f && Size.getHeight_impl(dstSize) > 0.0f)) {
            return LayoutKt.ScaleFactor(1.0f, 1.0f);
        }
        float targetWidth = (HeroLayout.LogoWidth / HeroLayout.TextWidth) * Size.getWidth_impl(dstSize);
        float minHeight = (HeroLayout.LogoBoostMinHeight / HeroLayout.LogoHeight) * Size.getHeight_impl(dstSize);
        float aspect = Size.getWidth_impl(srcSize) / Size.getHeight_impl(srcSize);
        // Wide, short logos are widened until they reach the minimum height.
        if (targetWidth / aspect < minHeight) {
            targetWidth = RangesKt.coerceAtMost(minHeight * aspect, Size.getWidth_impl(dstSize));
        }
        // Example: destination 520×78 and logo 400×40 give a target width of 400, which yields
        // height 40, below 64. The width becomes min(640, 520) = 520, so scale = min(1.3, 1.95) =
        // 1.3.
        float scale = Math.min(targetWidth / Size.getWidth_impl(srcSize), Size.getHeight_impl(dstSize) / Size.getHeight_impl(srcSize));
        return LayoutKt.ScaleFactor(scale, scale);
    }
}
