/*
 * Holds four nullable strings in public final fields as an immutable value. Its equals, hashCode
 * and toString cover all four fields in the same order, so equal instances always hash alike.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class TvdbAiring {

    /**
     * The fields are public and final, so they are read directly rather than through getters; any
     * of them may be null.
     */
    public final String status;
    public final String nextAired;
    public final String airsDay;
    public final String network;

    public TvdbAiring(final String status, final String nextAired, final String airsDay, final String network) {
        this.status = status;
        this.nextAired = nextAired;
        this.airsDay = airsDay;
        this.network = network;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TvdbAiring)) {
            return false;
        }

        final TvdbAiring that = (TvdbAiring) other;
        if (!Intrinsics.areEqual(this.status, that.status)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.nextAired, that.nextAired)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.airsDay, that.airsDay)) {
            return false;
        }

        return Intrinsics.areEqual(this.network, that.network);
    }

    @Override
    public final int hashCode() {
        // Starts from the status hash instead of a seed constant, so an instance whose four fields
        // are all null hashes to 0. Example: status "A" (String hash 65) with the rest null gives
        // 65 × 31^3 = 65 × 29791 = 1936415.
        int result = (this.status == null ? 0 : this.status.hashCode());
        result = (31 * result) + (this.nextAired == null ? 0 : this.nextAired.hashCode());
        result = (31 * result) + (this.airsDay == null ? 0 : this.airsDay.hashCode());
        return (31 * result) + (this.network == null ? 0 : this.network.hashCode());
    }

    @Override
    public final String toString() {
        // Plain concatenation prints a null field as the word null.
        return "TvdbAiring(status=" + this.status + ", nextAired=" + this.nextAired
                + ", airsDay=" + this.airsDay
                + ", network=" + this.network + ")";
    }
}
