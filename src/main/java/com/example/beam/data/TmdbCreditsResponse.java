/*
 * Wraps the cast list returned by the getMovieCredits and getTvCredits endpoints of TmdbApi. The
 * list is required at construction and exposed through getCast, and equals and hashCode delegate
 * to that list.
 */
package com.example.beam.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbCreditsResponse {
    public static final int $stable = 8;
    private final List<TmdbCastMember> cast;

    public TmdbCreditsResponse(List<TmdbCastMember> cast) {
        Intrinsics.checkNotNullParameter(cast, "cast");
        this.cast = cast;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TmdbCreditsResponse)) {
            return false;
        }
        // Equality is list equality, so the order of cast members matters.
        return Intrinsics.areEqual(this.cast, ((TmdbCreditsResponse) other).cast);
    }

    public final List<TmdbCastMember> getCast() {
        return this.cast;
    }

    @Override
    public final int hashCode() {
        // Calls cast.hashCode() directly, relying on the constructor's check that cast is not
        // null.
        return this.cast.hashCode();
    }

    @Override
    public final String toString() {
        return "TmdbCreditsResponse(cast=" + this.cast + ")";
    }
}
