/*
 * Hero visual variant holding a single non-null url string, compared, hashed and printed by that
 * url alone.
 */
package com.example.beam.ui.components;

import kotlin.jvm.internal.Intrinsics;

public final class HeroVisualBackdrop implements HeroVisual {
    public final String url;

    public HeroVisualBackdrop(String url) {
        // Rejects a null url at construction, so hashCode can call url.hashCode without a null
        // check.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeroVisualBackdrop)) {
            return false;
        }
        HeroVisualBackdrop backdrop = (HeroVisualBackdrop) other;
        if (!Intrinsics.areEqual(this.url, backdrop.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        // Produces text such as Backdrop(url=x) for a url of x.
        return new StringBuilder("Backdrop(url=").append(this.url).append(")").toString();
    }
}
