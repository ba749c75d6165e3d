/*
 * Hero visual variant holding two Compose colors, wash and mark, with value equality over both.
 */
package com.example.beam.ui.components;


public final class HeroVisualSurprise implements HeroVisual {
    /**
     * Colors are kept as raw packed long values, so equality compares the packed values and
     * printing shows them in hex.
     */
    public final long wash;
    public final long mark;

    public HeroVisualSurprise(long wash, long mark) {
        this.wash = wash;
        this.mark = mark;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeroVisualSurprise)) {
            return false;
        }
        HeroVisualSurprise surprise = (HeroVisualSurprise) other;
        if (this.wash != surprise.wash) {
            return false;
        }
        if (this.mark != surprise.mark) {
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
        return "Surprise(wash=" + Long.toHexString(this.wash) + ", mark=" + Long.toHexString(this.mark) + ")";
    }
}
