/*
 * Shared ContentScale returning one uniform factor. The logo aims for 400/520 of the destination
 * width and is widened when that leaves it shorter than 64/78 of the destination height. It never
 * exceeds the destination's width or height.
 */
package com.example.beam.ui.components;

import kotlin.ranges.RangesKt;

public final class HeroLogoScale {
    public static final HeroLogoScale INSTANCE = new HeroLogoScale();

    // The uniform factor of a ContentScale (HeroLogoContentScale hands the sizes over), from the
    // source and destination widths and heights.
    public final float computeScaleFactor(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        // Any zero or negative size leaves the logo unscaled rather than dividing by zero.
        if (!(srcWidth > 0.0f && srcHeight > 0.0f && dstWidth > 0.0f && dstHeight > 0.0f)) {
            return 1.0f;
        }
        float targetWidth = (HeroLayout.LogoWidth / HeroLayout.TextWidth) * dstWidth;
        float minHeight = (HeroLayout.LogoBoostMinHeight / HeroLayout.LogoHeight) * dstHeight;
        float aspect = srcWidth / srcHeight;
        // Wide, short logos are widened until they reach the minimum height.
        if (targetWidth / aspect < minHeight) {
            targetWidth = RangesKt.coerceAtMost(minHeight * aspect, dstWidth);
        }
        // Example: destination 520×78 and logo 400×40 give a target width of 400, which yields
        // height 40, below 64. The width becomes min(640, 520) = 520, so scale = min(1.3, 1.95) =
        // 1.3.
        float scale = Math.min(targetWidth / srcWidth, dstHeight / srcHeight);
        return scale;
    }
}
