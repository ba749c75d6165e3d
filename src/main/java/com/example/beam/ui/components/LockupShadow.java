/*
 * Value holder for a text shadow: a packed Compose color, a vertical offset dy and a blur radius,
 * with no stored horizontal offset.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

public final class LockupShadow {
    public final Color color;
    public final float dy;
    public final float blur;

    public LockupShadow(Color color, float dy, float blur) {
        this.color = color;
        this.dy = dy;
        this.blur = blur;
    }

    // The horizontal offset is always zero.
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LockupShadow)) {
            return false;
        }
        LockupShadow lockupShadow = (LockupShadow) obj;
        // Comparing 0.0F with itself always succeeds, so equality depends only on color, dy and
        // blur.
        if (Intrinsics.areEqual(this.color, lockupShadow.color) && Float.compare(0.0F, 0.0F) == 0 && Float.compare(this.dy, lockupShadow.dy) == 0 && Float.compare(this.blur, lockupShadow.blur) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A constant 0.0F term is folded in after the color hash for the fixed horizontal offset,
        // followed by dy and then blur.
        return Float.hashCode(this.blur) + (Float.hashCode(this.dy) + (Float.hashCode(0.0F) + this.color.hashCode() * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Prints dx=0.0 literally so the text lists all four shadow parameters.
        return "LockupShadow(color=" + this.color + ", dx=0.0, dy=" + this.dy + ", blur=" + this.blur + ")";
    }
}
