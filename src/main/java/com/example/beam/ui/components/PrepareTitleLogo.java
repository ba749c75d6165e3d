/*
 * Value object keyed only by maxOutputHeight: equality and hash use that field, and cacheKey adds
 * it after a colon when it is positive.
 */
package com.example.beam.ui.components;

public final class PrepareTitleLogo {
    public final int maxOutputHeight;
    public final String cacheKey;

    public PrepareTitleLogo(int maxOutputHeight) {
        this.maxOutputHeight = maxOutputHeight;
        // Zero and negative heights all share the bare key; 720 gives the base plus ":720".
        this.cacheKey = maxOutputHeight > 0 ? "prepare-title-logo-v4:" + maxOutputHeight : "prepare-title-logo-v4";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrepareTitleLogo)) {
            return false;
        }
        return this.maxOutputHeight == ((PrepareTitleLogo) obj).maxOutputHeight;
    }

    @Override
    public final int hashCode() {
        return this.maxOutputHeight;
    }
}
