/*
 * Holds one row of the watch table as an immutable value: the item key, the resume position, the
 * duration, the watched flag, the completed-watch count and the last completion time.
 * WatchDao_Impl builds these from cursor rows and from markWatched, and WatchInsertAdapter reads
 * their fields to bind an insert. equals and hashCode compare all six fields, so two instances are
 * equal only when every stored column matches.
 */
package com.example.beam.data.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * Per-item playback/watch state, keyed by mediaId and stored in the watch table.
 */
public final class WatchEntity {

    /** Item identity; primary key of the watch table. */
    public final String mediaId;

    /** Resume position in ms; 0 means start from the beginning. */
    public final long positionMs;

    /** Item length in ms (0 if unknown). */
    public final long durationMs;

    /** Whether the item is marked as watched. */
    public final boolean watched;

    /** How many times the item was marked fully watched. */
    public final int playCount;

    /** Time of the most recent completed watch (epoch ms). */
    public final long lastPlayedAt;

    /**
     * @param mediaId The item identity.
     * @param positionMs The saved playback position in milliseconds.
     * @param durationMs The item length in milliseconds.
     * @param watched Whether the item is marked as watched.
     * @param playCount The number of completed watches.
     * @param lastPlayedAt The epoch timestamp of the most recent completed watch.
     */
    public WatchEntity(final String mediaId,
                       final long positionMs,
                       final long durationMs,
                       final boolean watched,
                       final int playCount,
                       final long lastPlayedAt) {
        // A null mediaId is rejected here, before any field is set, because it is the table's key.
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        this.mediaId = mediaId;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.watched = watched;
        this.playCount = playCount;
        this.lastPlayedAt = lastPlayedAt;
    }

    /**
     * Compares mediaId by value and the other five fields directly; an object of another type is
     * never equal.
     */
    @Override
    public final boolean equals(final Object compareTo) {
        if (this == compareTo) {
            return true;
        } else if (!(compareTo instanceof WatchEntity)) {
            return false;
        } else {
            final WatchEntity watchEntity = (WatchEntity) compareTo;
            if (!Intrinsics.areEqual(this.mediaId, watchEntity.mediaId)) {
                return false;
            } else if (this.positionMs != watchEntity.positionMs) {
                return false;
            } else if (this.durationMs != watchEntity.durationMs) {
                return false;
            } else if (this.watched != watchEntity.watched) {
                return false;
            } else if (this.playCount != watchEntity.playCount) {
                return false;
            } else {
                return this.lastPlayedAt == watchEntity.lastPlayedAt;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Covers the same six fields as equals, so entities that are equal also get equal hash
        // codes.
        return Long.hashCode(this.lastPlayedAt) + (Integer.hashCode(this.playCount) + (Boolean.hashCode(this.watched) + (Long.hashCode(this.durationMs) + (Long.hashCode(this.positionMs) + this.mediaId.hashCode() * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("WatchEntity(mediaId=");
        sb.append(this.mediaId);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", watched=");
        sb.append(this.watched);
        sb.append(", playCount=");
        sb.append(this.playCount);
        sb.append(", lastPlayedAt=");
        sb.append(this.lastPlayedAt);
        sb.append(")");
        return sb.toString();
    }
}
