/*
 * Hero visual variant wrapping a non-null list of posters; equality, hashing and text all delegate
 * to that list.
 */
package com.example.beam.ui.components;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HeroVisualWall implements HeroVisual {
    public final List posters;

    public HeroVisualWall(List posters) {
        // The list reference is stored as given and not copied here, so any later change to that
        // list also changes this object's equality and hash.
        Intrinsics.checkNotNullParameter(posters, "posters");
        this.posters = posters;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeroVisualWall)) {
            return false;
        }
        HeroVisualWall wall = (HeroVisualWall) other;
        if (!Intrinsics.areEqual(this.posters, wall.posters)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.posters.hashCode();
    }

    @Override
    public final String toString() {
        return "Wall(posters=" + this.posters + ")";
    }
}
