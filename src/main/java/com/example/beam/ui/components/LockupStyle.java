/*
 * Immutable description of styled lockup text: a font resource, weight, scale, letter tracking,
 * casing flag, fill list, shadow, optional outline pair and skew. The constructor resolves
 * defaulted arguments from a bitmask. It then builds a single-font FontListFontFamily from the
 * resource id and the resolved weight, and keeps it in font. equals and hashCode cover every
 * setting except the derived font, so two styles with equal settings compare equal even though
 * each holds its own family object.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class LockupStyle {
    /**
     * Font resource id; it also feeds the ResourceFont built into font.
     */
    public final int res;
    public final FontWeight weight;
    public final boolean italic;
    public final float scale;
    public final float tracking;
    public final boolean upper;
    /**
     * The fill list has no default bit and no null check; it is stored as given and takes part in
     * equality and hashing.
     */
    public final List<Color> fill;
    public final boolean horizontal;
    public final LockupShadow shadow;
    /**
     * Null when bit 0x200 is set; hashCode treats a null outline as 0.
     */
    public final Pair<Color, Float> outline;
    public final float skew;
    /**
     * Derived in the constructor and left out of equals, hashCode and toString.
     */
    public final FontFamily font;

    // Bits of defaults mark which arguments take their default value.
    public LockupStyle(int res, float scale, float tracking, List<Color> fill, LockupShadow shadow, Pair<Color, Float> outline, float skew, int defaults) {
        // There is no weight argument: the weight is always the default.
        FontWeight fontWeight = FontWeight.Companion.getNormal();
        LockupShadow lockupShadow;
        // Bit 0x100 replaces the passed shadow with the shared CategoryLockupsKt.Drop, so the
        // shadow argument is then ignored.
        if ((defaults & 0x100) != 0) {
            lockupShadow = CategoryLockupsKt.getDrop();
        } else {
            lockupShadow = shadow;
        }
        Intrinsics.checkNotNullParameter(lockupShadow, "shadow");
        // Each bit selects a fixed value instead of the argument: 0x8 gives scale 1.0, 0x10 gives
        // tracking 0.0 and 0x400 gives skew 0.0. For example, defaults 0x18 with scale 2 and
        // tracking 0.5 stores scale 1.0 and tracking 0.0.
        float resolvedScale = (defaults & 8) != 0 ? 1.0F : scale;
        float resolvedTracking = (defaults & 0x10) != 0 ? 0.0F : tracking;
        boolean resolvedUpper = (defaults & 0x20) != 0;
        Pair<Color, Float> resolvedOutline = (defaults & 0x200) == 0 ? outline : null;
        float resolvedSkew = (defaults & 0x400) == 0 ? skew : 0.0F;
        this.res = res;
        this.weight = fontWeight;
        // italic and horizontal have no constructor parameter and are always false.
        this.italic = false;
        this.scale = resolvedScale;
        this.tracking = resolvedTracking;
        this.upper = resolvedUpper;
        this.fill = fill;
        this.horizontal = false;
        this.shadow = lockupShadow;
        this.outline = resolvedOutline;
        this.skew = resolvedSkew;
        // Runs after weight is assigned because the font reads this.weight. The family
        // therefore always holds exactly one font.
        this.font = CategoryLockupsKt.lockupFontFamily(res, this.weight);
    }

    /** Every setting given; used where the mask constructor cannot express one (horizontal). */
    public LockupStyle(int res, FontWeight weight, boolean italic, float scale, float tracking, boolean upper, List<Color> fill, boolean horizontal, LockupShadow shadow, Pair<Color, Float> outline, float skew) {
        this.res = res;
        this.weight = weight;
        this.italic = italic;
        this.scale = scale;
        this.tracking = tracking;
        this.upper = upper;
        this.fill = fill;
        this.horizontal = horizontal;
        this.shadow = shadow;
        this.outline = outline;
        this.skew = skew;
        this.font = CategoryLockupsKt.lockupFontFamily(res, weight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LockupStyle)) {
            return false;
        }
        LockupStyle lockupStyle = (LockupStyle) obj;
        // Compares the fields in declaration order; outline uses a null-aware comparison, while
        // font is never compared.
        if (this.res == lockupStyle.res && Intrinsics.areEqual(this.weight, lockupStyle.weight) && this.italic == lockupStyle.italic && Float.compare(this.scale, lockupStyle.scale) == 0 && Float.compare(this.tracking, lockupStyle.tracking) == 0 && this.upper == lockupStyle.upper && Intrinsics.areEqual(this.fill, lockupStyle.fill) && this.horizontal == lockupStyle.horizontal && Intrinsics.areEqual(this.shadow, lockupStyle.shadow) && Intrinsics.areEqual(this.outline, lockupStyle.outline) && Float.compare(this.skew, lockupStyle.skew) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the weight's numeric weight value rather than the FontWeight object's hash, and
        // relies on weight being non-null.
        int hashCode = (Integer.hashCode(this.res) * 31 + this.weight.getWeight()) * 31;
        hashCode = (Boolean.hashCode(this.italic) + hashCode) * 31;
        hashCode = (Float.hashCode(this.scale) + hashCode) * 31;
        hashCode = (Float.hashCode(this.tracking) + hashCode) * 31;
        hashCode = (Boolean.hashCode(this.upper) + hashCode) * 31;
        hashCode = (this.fill.hashCode() + hashCode) * 31;
        hashCode = (Boolean.hashCode(this.horizontal) + hashCode) * 31;
        hashCode = (this.shadow.hashCode() + hashCode) * 31;
        Pair pair = this.outline;
        // Skew is added last without a final multiply by 31.
        return Float.hashCode(this.skew) + ((hashCode + (pair == null ? 0 : pair.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "LockupStyle(res=" + this.res + ", weight=" + this.weight + ", italic=" + this.italic + ", scale=" + this.scale + ", tracking=" + this.tracking + ", upper=" + this.upper + ", fill=" + this.fill + ", horizontal=" + this.horizontal + ", shadow=" + this.shadow + ", outline=" + this.outline + ", skew=" + this.skew + ")";
    }
}
