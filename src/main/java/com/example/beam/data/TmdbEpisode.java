/*
 * Carries one episode record as an immutable value: every field is private, final and set once by
 * the constructor, then read back only through getters. Equality, hashing and toString all cover
 * the same seven fields in the same order, so two instances built from the same data compare equal
 * and hash alike. That lets them serve in sets, as map keys or inside compared lists. Only the
 * episode number is a primitive; every other field is a reference that may be null.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbEpisode {
    public static final int $stable = 0;

    private final int episode_number;
    private final String name;
    private final String overview;

    public final int getEpisode_number() {
        return episode_number;
    }

    public final String getName() {
        return name;
    }

    public final String getOverview() {
        return overview;
    }
    private final String still_path;
    /**
     * Boxed rather than primitive, so it may be null, as may vote_average; hashCode counts a null
     * here as 0.
     */
    private final Integer runtime;
    private final String air_date;
    private final Double vote_average;

    public TmdbEpisode(final int episode_number, final String name, final String overview, final String still_path, final Integer runtime, final String air_date, final Double vote_average) {
        this.episode_number = episode_number;
        this.name = name;
        this.overview = overview;
        this.still_path = still_path;
        this.runtime = runtime;
        this.air_date = air_date;
        this.vote_average = vote_average;
    }

    public final String getStill_path() {
        return this.still_path;
    }

    public final Integer getRuntime() {
        return this.runtime;
    }

    public final String getAir_date() {
        return this.air_date;
    }

    public final Double getVote_average() {
        return this.vote_average;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmdbEpisode)) {
            return false;
        }

        final TmdbEpisode that = (TmdbEpisode) other;
        // The primitive episode number is compared first with !=, which needs no null handling.
        // The remaining fields go through Intrinsics.areEqual in declaration order, and the first
        // mismatch returns false.
        if (this.episode_number != that.episode_number) {
            return false;
        }

        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.overview, that.overview)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.still_path, that.still_path)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.runtime, that.runtime)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.air_date, that.air_date)) {
            return false;
        }

        return Intrinsics.areEqual(this.vote_average, that.vote_average);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order as equals, multiplying the running total by 31 at
        // each step, with a null field adding 0; int arithmetic wraps silently on overflow.
        // Example: episode_number 2 with every other field null gives 2 × 31^6 = 1775007362.
        int result = Integer.hashCode(this.episode_number);
        result = (31 * result) + (this.name == null ? 0 : this.name.hashCode());
        result = (31 * result) + (this.overview == null ? 0 : this.overview.hashCode());
        result = (31 * result) + (this.still_path == null ? 0 : this.still_path.hashCode());
        result = (31 * result) + (this.runtime == null ? 0 : this.runtime.hashCode());
        result = (31 * result) + (this.air_date == null ? 0 : this.air_date.hashCode());
        return (31 * result) + (this.vote_average == null ? 0 : this.vote_average.hashCode());
    }

    @Override
    public final String toString() {
        return "TmdbEpisode(episode_number=" + this.episode_number
                + ", name=" + this.name
                + ", overview=" + this.overview
                + ", still_path=" + this.still_path
                + ", runtime=" + this.runtime
                + ", air_date=" + this.air_date
                + ", vote_average=" + this.vote_average + ")";
    }
}
