/*
 * Immutable snapshot of one stored airing record: a required state, an optional date, network and
 * airing day, an ended flag and the fetchedAt stamp. equals, hashCode and toString all cover every
 * field, fetchedAt included, so the record behaves as a plain value.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class AiringRecord {

    public final String state;

    public final String date;

    public final String network;

    public final String airsDay;

    /** The show's run has ended. */
    public final boolean ended;

    public final long fetchedAt;

    /**
     * The parameter order differs from the field order because fetchedAt comes first here. state
     * is checked before it is assigned, since hashCode dereferences it without a null guard; the
     * other strings may be null.
     */
    public AiringRecord(long fetchedAt, String state, String date, String network,
                              String airsDay, boolean ended) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
        this.date = date;
        this.network = network;
        this.airsDay = airsDay;
        this.ended = ended;
        this.fetchedAt = fetchedAt;
    }

    @Override
    public final String toString() {
        return "Record(state=" + state
                + ", date=" + date
                + ", network=" + network
                + ", airsDay=" + airsDay
                + ", ended=" + ended
                + ", fetchedAt=" + fetchedAt + ")";
    }

    @Override
    public final int hashCode() {
        int result = state.hashCode();
        // Each nullable field adds 0 when absent, so a missing date and a date whose hash is 0
        // fold the same way; equals still tells them apart.
        result = result * 31 + (date == null ? 0 : date.hashCode());
        result = result * 31 + (network == null ? 0 : network.hashCode());
        result = result * 31 + (airsDay == null ? 0 : airsDay.hashCode());
        result = result * 31 + Boolean.hashCode(ended);
        // fetchedAt is part of both the hash and equals, so two records with identical content
        // fetched at different times are not equal.
        result = result * 31 + Long.hashCode(fetchedAt);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AiringRecord)) return false;
        AiringRecord castOther = (AiringRecord) other;
        return Intrinsics.areEqual(state, castOther.state)
                && Intrinsics.areEqual(date, castOther.date)
                && Intrinsics.areEqual(network, castOther.network)
                && Intrinsics.areEqual(airsDay, castOther.airsDay)
                && ended == castOther.ended
                && fetchedAt == castOther.fetchedAt;
    }
}
