/*
 * Immutable report of where an external player stopped: the position and the duration in
 * milliseconds plus a completed flag, compared and hashed by all three values.
 */
package com.example.beam.data;

/**
 * Where external playback ended, as reported back by the player.
 */
public final class ExternalResult {

    /** Final position, ms. */
    public final long positionMs;

    /** Duration as the player saw it, ms. */
    public final long durationMs;

    /**
     * Stored as its own value rather than derived from positionMs and durationMs, so a result can
     * be completed while the position is below the duration.
     */
    public final boolean completed;

    public ExternalResult(long positionMs, long durationMs, boolean completed) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.completed = completed;
    }

    @Override
    public final String toString() {
        return "ExternalResult(positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", completed=" + this.completed + ")";
    }

    @Override
    public final int hashCode() {
        // Standard 31-fold over the three fields; Boolean.hashCode gives 1231 for true and 1237
        // for false.
        return (((Long.hashCode(this.positionMs) * 31) + Long.hashCode(this.durationMs)) * 31) + Boolean.hashCode(this.completed);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExternalResult)) {
            return false;
        }
        ExternalResult externalResult = (ExternalResult) other;
        return this.positionMs == externalResult.positionMs && this.durationMs == externalResult.durationMs && this.completed == externalResult.completed;
    }
}
