/*
 * Immutable value object of a parts list and two flags, with structural equality, hashing and text
 * over all three.
 */
package com.example.beam.ui.components;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HeroDetails {
    public final boolean accent;
    public final boolean hideRuntime;
    public final List parts;

    /**
     * Mask bit 2 forces accent to false and bit 4 forces hideRuntime to false, while parts is
     * always taken as passed. Example: mask 6 yields both flags false whatever was passed.
     */
    public HeroDetails(List parts, boolean accent, boolean hideRuntime, int mask) {
        boolean accentValue = (mask & 2) != 0 ? false : accent;
        boolean hideRuntimeValue = (mask & 4) != 0 ? false : hideRuntime;
        this.parts = parts;
        this.accent = accentValue;
        this.hideRuntime = hideRuntimeValue;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeroDetails)) {
            return false;
        }
        HeroDetails heroDetails = (HeroDetails) obj;
        if (!Intrinsics.areEqual(this.parts, heroDetails.parts) || this.accent != heroDetails.accent || this.hideRuntime != heroDetails.hideRuntime) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // This equals ((parts·31 + accent)·31 + hideRuntime), covering the same fields equals
        // compares; parts must be non-null.
        return Boolean.hashCode(this.hideRuntime) + (this.parts.hashCode() * 31 + Boolean.hashCode(this.accent)) * 31;
    }

    public final String toString() {
        return "HeroDetails(parts=" + this.parts + ", accent=" + this.accent + ", hideRuntime=" + this.hideRuntime + ")";
    }
}
