/*
 * Holds one episode's data as an immutable value with public final fields, field-wise equals and a
 * matching hashCode. The episode number is a required primitive, while the absolute number,
 * runtime and every string may be null. equals and hashCode walk the eight fields in the same
 * order, which keeps equal instances hash-equal.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class TvdbEpisode {

    public final int number;
    /**
     * Boxed, unlike number, so it may be null; equals therefore compares it through
     * Intrinsics.areEqual rather than with !=.
     */
    public final Integer absoluteNumber;
    public final String title;
    public final String overview;
    public final String stillUrl;
    public final Integer runtime;
    public final String airDate;
    /**
     * Held as a String, not a flag, so equals and hashCode compare and hash it as text.
     */
    public final String finale;

    public TvdbEpisode(final int number, final Integer absoluteNumber, final String title, final String overview, final String stillUrl, final Integer runtime, final String airDate, final String finale) {
        this.number = number;
        this.absoluteNumber = absoluteNumber;
        this.title = title;
        this.overview = overview;
        this.stillUrl = stillUrl;
        this.runtime = runtime;
        this.airDate = airDate;
        this.finale = finale;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TvdbEpisode)) {
            return false;
        }

        final TvdbEpisode that = (TvdbEpisode) other;
        if (this.number != that.number) {
            return false;
        }

        if (!Intrinsics.areEqual(this.absoluteNumber, that.absoluteNumber)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.overview, that.overview)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.stillUrl, that.stillUrl)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.runtime, that.runtime)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.airDate, that.airDate)) {
            return false;
        }

        return Intrinsics.areEqual(this.finale, that.finale);
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier fold over the same field order as equals. Example: number 1
        // with all seven other fields null gives 31^7 = 27512614111, which wraps in int arithmetic
        // to 1742810335.
        int result = Integer.hashCode(this.number);
        result = (31 * result) + (this.absoluteNumber == null ? 0 : this.absoluteNumber.hashCode());
        result = (31 * result) + (this.title == null ? 0 : this.title.hashCode());
        result = (31 * result) + (this.overview == null ? 0 : this.overview.hashCode());
        result = (31 * result) + (this.stillUrl == null ? 0 : this.stillUrl.hashCode());
        result = (31 * result) + (this.runtime == null ? 0 : this.runtime.hashCode());
        result = (31 * result) + (this.airDate == null ? 0 : this.airDate.hashCode());
        return (31 * result) + (this.finale == null ? 0 : this.finale.hashCode());
    }

    @Override
    public final String toString() {
        // Concatenates every field, overview included, so the text can be long, and null fields
        // appear as null.
        return "TvdbEpisode(number=" + this.number + ", absoluteNumber=" + this.absoluteNumber
                + ", title=" + this.title
                + ", overview=" + this.overview
                + ", stillUrl=" + this.stillUrl
                + ", runtime=" + this.runtime
                + ", airDate=" + this.airDate
                + ", finale=" + this.finale + ")";
    }
}
