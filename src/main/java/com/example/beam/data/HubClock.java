/*
 * Immutable value pairing a current time with an offset in milliseconds. equals and hashCode use
 * both fields, so two clocks match only when now and offsetMs are both identical.
 */
package com.example.beam.data;

import java.util.TimeZone;

/** Current time and an offset in milliseconds. */
public final class HubClock {
    public final long now;

    public final long offsetMs;

    public HubClock(long now, long offsetMs) {
        this.now = now;
        this.offsetMs = offsetMs;
    }

    /** The time now and the device time zone's offset from UTC at that moment. */
    public static HubClock now() {
        long now = System.currentTimeMillis();
        return new HubClock(now, TimeZone.getDefault().getOffset(now));
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HubClock)) {
            return false;
        }
        HubClock that = (HubClock) other;
        return this.now == that.now && this.offsetMs == that.offsetMs;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Long.hashCode(this.offsetMs) + (Long.hashCode(this.now) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "HubClock(now=" + this.now + ", offsetMs=" + this.offsetMs + ")";
    }
}
