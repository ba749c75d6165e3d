/*
 * Immutable per-episode record keyed by an int episode number, with every other attribute
 * optional. runtime and rating are boxed, so an absent value is null rather than 0, and equals and
 * hashCode treat two nulls as equal.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * Per-episode metadata: still, runtime, air date, plot and rating, each
 * nullable when the source does not carry it.
 */
public final class EpisodeDetail {

    public final int number;

    public final String title;

    public final String overview;

    public final String stillUrl;

    public final Integer runtime;

    public final String airDate;

    public final Double rating;

    /**
     * No argument is checked; only number, being primitive, can never be null.
     */
    public EpisodeDetail(int number, String title, String overview,
                  String stillUrl, Integer runtime, String airDate,
                  Double rating) {
        this.number = number;
        this.title = title;
        this.overview = overview;
        this.stillUrl = stillUrl;
        this.runtime = runtime;
        this.airDate = airDate;
        this.rating = rating;
    }

    @Override
    public final String toString() {
        return "EpisodeDetail(number=" + number
                + ", title=" + title
                + ", overview=" + overview
                + ", stillUrl=" + stillUrl
                + ", runtime=" + runtime
                + ", airDate=" + airDate
                + ", rating=" + rating + ")";
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(number) is the number itself, and each null adds 0. Example: number 3
        // with every other field null gives 3 * 31^6 = 2662511043, which wraps in int arithmetic
        // to -1632456253. The overflow changes the value but keeps equal objects hashing alike.
        int result = Integer.hashCode(number);
        result = result * 31 + (title == null ? 0 : title.hashCode());
        result = result * 31 + (overview == null ? 0 : overview.hashCode());
        result = result * 31 + (stillUrl == null ? 0 : stillUrl.hashCode());
        result = result * 31 + (runtime == null ? 0 : runtime.hashCode());
        result = result * 31 + (airDate == null ? 0 : airDate.hashCode());
        result = result * 31 + (rating == null ? 0 : rating.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EpisodeDetail)) return false;
        EpisodeDetail castOther = (EpisodeDetail) other;
        // number is compared first with ==, so episodes with different numbers are rejected before
        // any field comparison.
        return number == castOther.number
                && Intrinsics.areEqual(title, castOther.title)
                && Intrinsics.areEqual(overview, castOther.overview)
                && Intrinsics.areEqual(stillUrl, castOther.stillUrl)
                && Intrinsics.areEqual(runtime, castOther.runtime)
                && Intrinsics.areEqual(airDate, castOther.airDate)
                && Intrinsics.areEqual(rating, castOther.rating);
    }
}
