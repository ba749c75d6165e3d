/*
 * Immutable triple of floats named sp, left and bottom, with value equality, hashing and text over
 * all three.
 */
package com.example.beam.ui.components;

public final class LockupFit {
    public final float sp;
    public final float left;
    public final float bottom;

    public LockupFit(float sp, float left, float bottom) {
        this.sp = sp;
        this.left = left;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LockupFit)) {
            return false;
        }
        LockupFit lockupFit = (LockupFit) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // operator.
        if (Float.compare(this.sp, lockupFit.sp) == 0 && Float.compare(this.left, lockupFit.left) == 0 && Float.compare(this.bottom, lockupFit.bottom) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash starts from hash(sp) * 31, folds in left, and adds hash(bottom) last, so all
        // three fields contribute.
        return Float.hashCode(this.bottom) + (Float.hashCode(this.left) + Float.hashCode(this.sp) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "LockupFit(sp=" + this.sp + ", left=" + this.left + ", bottom=" + this.bottom + ")";
    }
}
