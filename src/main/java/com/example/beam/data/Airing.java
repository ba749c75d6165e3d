/*
 * Immutable value holding one airing's label, headline and optional context, with value equality
 * over all three fields so equal blocks compare and hash alike.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

/** A network airing block: a label, a headline and an optional context line. */
public final class Airing {

    /** Network, day and time of the airing. */
    public final String label;

    /** One-line headline. */
    public final String headline;

    /** Optional context (null = none). */
    public final String context;


    /**
     * label and headline must be non-null because hashCode calls their hashCode directly; only
     * context is guarded against null.
     */
    public Airing(String label, String headline, String context) {
        this.label = label;
        this.headline = headline;
        this.context = context;
    }

    @Override
    public final String toString() {
        return "Airing(label=" + label + ", headline=" + headline + ", context=" + context + ")";
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold where a null context adds 0, so with no context the hash is
        // (label.hashCode() * 31 + headline.hashCode()) * 31.
        int result = label.hashCode();
        result = result * 31 + headline.hashCode();
        result = result * 31 + (context == null ? 0 : context.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Airing)) return false;
        Airing castOther = (Airing) other;
        return Intrinsics.areEqual(label, castOther.label) && Intrinsics.areEqual(headline, castOther.headline) && Intrinsics.areEqual(context, castOther.context);
    }
}
