/*
 * Immutable set of five optional advisory levels, each a free string or null. Besides value
 * equality it offers rows(), which turns the levels that are present into label and level pairs
 * for display, always in the same category order.
 */
package com.example.beam.data;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * A title's content advisory: one optional level per category.
 */
public final class ContentAdvisory {

    public final String profanity;

    public final String alcohol;

    public final String nudity;

    public final String violence;

    public final String frightening;

    /**
     * The no-argument form leaves every level null, so rows() has no non-null entry to yield.
     */
    public ContentAdvisory() {
        this(null, null, null, null, null);
    }

    public ContentAdvisory(String profanity, String alcohol, String nudity, String violence, String frightening) {
        this.profanity = profanity;
        this.alcohol = alcohol;
        this.nudity = nudity;
        this.violence = violence;
        this.frightening = frightening;
    }

    @Override
    public final String toString() {
        return "ContentAdvisory(profanity=" + profanity + ", alcohol=" + alcohol + ", nudity=" + nudity + ", violence=" + violence + ", frightening=" + frightening + ")";
    }

    @Override
    public final int hashCode() {
        String profanity = this.profanity;
        // This is an unrolled 31-fold. Each step adds the next field's hash, or 0 for null, then
        // multiplies by 31, and the last field is added without a multiply. When all five fields
        // are null the result is 0.
        int i = (profanity == null ? 0 : profanity.hashCode()) * 31;
        String alcohol = this.alcohol;
        int i2 = (i + (alcohol == null ? 0 : alcohol.hashCode())) * 31;
        String nudity = this.nudity;
        int i3 = (i2 + (nudity == null ? 0 : nudity.hashCode())) * 31;
        String violence = this.violence;
        int i4 = (i3 + (violence == null ? 0 : violence.hashCode())) * 31;
        String frightening = this.frightening;
        return i4 + (frightening != null ? frightening.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContentAdvisory)) {
            return false;
        }
        ContentAdvisory contentAdvisory = (ContentAdvisory) obj;
        return Intrinsics.areEqual(profanity, contentAdvisory.profanity) && Intrinsics.areEqual(alcohol, contentAdvisory.alcohol) && Intrinsics.areEqual(nudity, contentAdvisory.nudity) && Intrinsics.areEqual(violence, contentAdvisory.violence) && Intrinsics.areEqual(frightening, contentAdvisory.frightening);
    }

    /** One row per category the title actually has, in a fixed order. */
    public final List<Pair<String, String>> rows() {
        // A category becomes a Pair of its fixed label and its level only when the level is
        // non-null; otherwise its slot is null. The array order sets the row order. Example: with
        // only violence set to "Mild", the array holds Pair("Violence", "Mild") next to four null
        // slots.
        return CollectionsKt.listOfNotNull(new Pair[]{this.profanity != null ? new Pair("Profanity", this.profanity) : null, this.alcohol != null ? new Pair("Alcohol / Drugs", this.alcohol) : null, this.nudity != null ? new Pair("Nudity", this.nudity) : null, this.violence != null ? new Pair("Violence", this.violence) : null, this.frightening != null ? new Pair("Frightening", this.frightening) : null});
    }
}
