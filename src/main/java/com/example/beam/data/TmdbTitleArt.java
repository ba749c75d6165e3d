/*
 * Groups two lists, logos and backdrops, as a value with public final fields and list-based
 * equality and hashing.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TmdbTitleArt {

    public final List<String> logos;
    public final List<String> backdrops;

    /**
     * Accepts list arguments and stores them in List fields as given, with no copy and no
     * null check.
     */
    public TmdbTitleArt(final List<String> logos, final List<String> backdrops) {
        this.logos = logos;
        this.backdrops = backdrops;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmdbTitleArt)) {
            return false;
        }

        final TmdbTitleArt that = (TmdbTitleArt) other;
        if (!Intrinsics.areEqual(this.logos, that.logos)) {
            return false;
        }

        return Intrinsics.areEqual(this.backdrops, that.backdrops);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on both lists directly, so both must be non-null before an instance is
        // hashed. Because logos is weighted by 31, swapping the two lists changes the result.
        return (31 * this.logos.hashCode()) + this.backdrops.hashCode();
    }

    @Override
    public final String toString() {
        return "TmdbTitleArt(logos=" + this.logos + ", backdrops=" + this.backdrops + ")";
    }
}
