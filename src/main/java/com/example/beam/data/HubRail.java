/*
 * Holds one dashboard shelf: a key, a title, a HubRailKind, its HubCard list and an optional
 * kicker line. equals, hashCode and toString cover all five fields, so rails compare by value.
 */
package com.example.beam.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** One shelf of cards and how it is shown. */
public final class HubRail {
    public final String key;

    public final String title;

    public final HubRailKind kind;

    public final List cards;

    public final String kicker;

    /**
     * Shortcut for the today rail with key "today", title "Today" and no kicker; the ListBuilder
     * is a List and is stored as the cards list directly.
     */
    public HubRail(HubRailKind kind, List cards) {
        this("today", "Today", kind, cards, null);
    }

    /**
     * title, kind and cards are null-checked but key and kicker are not; hashCode dereferences
     * key, so a rail that gets hashed needs a non-null key.
     */
    public HubRail(String key, String title, HubRailKind kind, List cards, String kicker) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(cards, "cards");
        this.key = key;
        this.title = title;
        this.kind = kind;
        this.cards = cards;
        this.kicker = kicker;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HubRail)) {
            return false;
        }
        HubRail that = (HubRail) other;
        return Intrinsics.areEqual(this.key, that.key) && Intrinsics.areEqual(this.title, that.title) && this.kind == that.kind && Intrinsics.areEqual(this.cards, that.cards) && Intrinsics.areEqual(this.kicker, that.kicker);
    }

    public final List getCards() {
        return this.cards;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int withCards = (this.cards.hashCode() + (this.kind.hashCode() + (this.title.hashCode() + this.key.hashCode() * 31) * 31) * 31) * 31;
        String kicker = this.kicker;
        return withCards + (kicker == null ? 0 : kicker.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        return "HubRail(key=" + this.key + ", title=" + this.title + ", kind=" + this.kind + ", cards=" + this.cards + ", kicker=" + this.kicker + ")";
    }
}
