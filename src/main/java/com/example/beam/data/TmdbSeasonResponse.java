/*
 * Wraps a season's list of episodes as a value; equals, hashCode and toString all delegate to that
 * list.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TmdbSeasonResponse {
    public static final int $stable = 8;

    private final List<TmdbEpisode> episodes;

    public final List<TmdbEpisode> getEpisodes() {
        return episodes;
    }

    public TmdbSeasonResponse(final List<TmdbEpisode> episodes) {
        // The reference is passed to Intrinsics.checkNotNullParameter and then stored as is, so if
        // the caller's list is mutable, later changes show through getEpisodes.
        Intrinsics.checkNotNullParameter(episodes, "episodes");
        this.episodes = episodes;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmdbSeasonResponse)) {
            return false;
        }

        final TmdbSeasonResponse that = (TmdbSeasonResponse) other;
        return Intrinsics.areEqual(this.episodes, that.episodes);
    }

    @Override
    public final int hashCode() {
        // List.hashCode combines element hashes in order, so the same episodes in a different
        // order usually hash differently.
        return this.episodes.hashCode();
    }

    @Override
    public final String toString() {
        return "TmdbSeasonResponse(episodes=" + this.episodes + ")";
    }
}
