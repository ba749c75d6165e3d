/*
 * Pairs a season number with an optional poster path as an immutable value with field-wise
 * equality and hashing.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbSeasonSummary {
    public static final int $stable = 0;

    private final int season_number;
    private final String poster_path;

    public final int getSeason_number() {
        return season_number;
    }

    public final String getPoster_path() {
        return poster_path;
    }

    public TmdbSeasonSummary(final int season_number, final String poster_path) {
        this.season_number = season_number;
        this.poster_path = poster_path;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmdbSeasonSummary)) {
            return false;
        }

        final TmdbSeasonSummary that = (TmdbSeasonSummary) other;
        // The primitive season numbers are compared directly; only poster_path, which may be null,
        // goes through Intrinsics.areEqual.
        if (this.season_number != that.season_number) {
            return false;
        }

        return Intrinsics.areEqual(this.poster_path, that.poster_path);
    }

    @Override
    public final int hashCode() {
        // Example: season 1 with a null poster path hashes to 31 × 1 + 0 = 31, while season 0 with
        // a null path hashes to 0.
        int result = Integer.hashCode(this.season_number);
        return (31 * result) + (this.poster_path == null ? 0 : this.poster_path.hashCode());
    }

    @Override
    public final String toString() {
        return "TmdbSeasonSummary(season_number=" + this.season_number + ", poster_path=" + this.poster_path + ")";
    }
}
