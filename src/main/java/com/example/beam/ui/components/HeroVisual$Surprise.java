/*
 * Hero visual variant holding two Compose colors, wash and mark, with value equality over both.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.graphics.Color;

public final class HeroVisual$Surprise implements HeroVisual {
    /**
     * Colors are kept as raw packed long values, so equality goes through Color.equals_impl0 and
     * printing through Color.toString_impl.
     */
    public final long wash;
    public final long mark;

    public HeroVisual$Surprise(long wash, long mark) {
        this.wash = wash;
        this.mark = mark;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeroVisual$Surprise)) {
            return false;
        }
        HeroVisual$Surprise surprise = (HeroVisual$Surprise) other;
        if (!Color.equals_impl0(this.wash, surprise.wash)) {
            return false;
        }
        if (!Color.equals_impl0(this.mark, surprise.mark)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines as 31 * hash(wash) + hash(mark), so swapping the two colors usually yields a
        // different hash.
        return Long.hashCode(this.mark) + Long.hashCode(this.wash) * 31;
    }

    @Override
    public final String toString() {
        return "Surprise(wash=" + Color.toString_impl(this.wash) + ", mark=" + Color.toString_impl(this.mark) + ")";
    }
}
