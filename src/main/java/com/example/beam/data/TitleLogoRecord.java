/*
 * Immutable record pairing lists of logo URLs and backdrops with the time they were fetched.
 * equals and hashCode cover all three fields, so two records fetched at different times are never
 * equal, even when their lists match.
 */
package com.example.beam.data;


import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TitleLogoRecord {
    public final List<String> backdrops;
    public final long fetchedAt;
    /**
     * Must be non-null, because hashCode calls urls.hashCode() directly, while backdrops may be
     * null and then hashes as 0.
     */
    public final List<String> urls;

    public TitleLogoRecord(long fetchedAt, List<String> urls, List<String> backdrops) {
        this.urls = urls;
        this.fetchedAt = fetchedAt;
        this.backdrops = backdrops;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TitleLogoRecord)) {
            return false;
        }
        TitleLogoRecord record = (TitleLogoRecord) other;
        if (!Intrinsics.areEqual(this.urls, record.urls)) {
            return false;
        }
        if (this.fetchedAt != record.fetchedAt) {
            return false;
        }
        return Intrinsics.areEqual(this.backdrops, record.backdrops);
    }

    @Override
    public final int hashCode() {
        int m = (Long.hashCode(this.fetchedAt) + this.urls.hashCode() * 31) * 31;
        List list = this.backdrops;
        return m + (list == null ? 0 : list.hashCode());
    }

    @Override
    public final String toString() {
        // Prints the short name Record(...), not the full class name.
        return "Record(urls=" + this.urls + ", fetchedAt=" + this.fetchedAt + ", backdrops=" + this.backdrops + ")";
    }
}
