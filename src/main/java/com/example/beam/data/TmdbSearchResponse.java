/*
 * Wraps a list of results as a value whose equality, hash and text form all come from that one
 * list.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TmdbSearchResponse {
    public static final int $stable = 8;

    private final List<TmdbResult> results;

    public final List<TmdbResult> getResults() {
        return results;
    }

    public TmdbSearchResponse(final List<TmdbResult> results) {
        // The list argument is handed to Intrinsics.checkNotNullParameter and then stored as given,
        // with no copy made here.
        Intrinsics.checkNotNullParameter(results, "results");
        this.results = results;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmdbSearchResponse)) {
            return false;
        }

        final TmdbSearchResponse that = (TmdbSearchResponse) other;
        return Intrinsics.areEqual(this.results, that.results);
    }

    @Override
    public final int hashCode() {
        // Delegates to List.hashCode, so the value depends on each element's hash and on their
        // order.
        return this.results.hashCode();
    }

    @Override
    public final String toString() {
        return "TmdbSearchResponse(results=" + this.results + ")";
    }
}
