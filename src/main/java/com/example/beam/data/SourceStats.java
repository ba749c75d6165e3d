/*
 * Immutable value holding a movie count, a show count and a total byte size. equals compares all
 * three fields, and hashCode mixes the same fields in order, so instances work as map keys or set
 * members.
 */
package com.example.beam.data;


public final class SourceStats {
    public final int movieCount;
    public final int showCount;
    /**
     * Stored as a long so that totals above the int range, about 2 GB, do not overflow.
     */
    public final long totalBytes;

    public SourceStats(int movieCount, int showCount, long totalBytes) {
        this.movieCount = movieCount;
        this.showCount = showCount;
        this.totalBytes = totalBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceStats)) {
            return false;
        }
        SourceStats sourceStats = (SourceStats) obj;
        if (this.movieCount != sourceStats.movieCount) {
            return false;
        }
        if (this.showCount != sourceStats.showCount) {
            return false;
        }
        return this.totalBytes == sourceStats.totalBytes;
    }

    @Override
    public final int hashCode() {
        int m = (Integer.hashCode(this.showCount) + Integer.hashCode(this.movieCount) * 31) * 31;
        return Long.hashCode(this.totalBytes) + m;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SourceStats(movieCount=");
        sb.append(this.movieCount);
        sb.append(", showCount=");
        sb.append(this.showCount);
        sb.append(", totalBytes=");
        // Produces text such as SourceStats(movieCount=3, showCount=1, totalBytes=5000).
        return sb.append(this.totalBytes).append(")").toString();
    }
}
