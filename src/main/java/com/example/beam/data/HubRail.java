/*
 * Holds one dashboard shelf: a key, a title, a HubRailKind, its HubCard list and an optional
 * kicker line. equals, hashCode and toString cover all five fields, so rails compare by value.
 */
package com.example.beam.data;

import _COROUTINE._BOUNDARY$$ExternalSyntheticOutline0;

import coil.util._Logs$$ExternalSyntheticOutline0;

import java.util.List;

import kotlin.collections.builders.ListBuilder;

import okio.Okio;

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
    public HubRail(HubRailKind kind, ListBuilder cards) {
        this("today", "Today", kind, cards, null);
    }

    /**
     * title, kind and cards are null-checked but key and kicker are not; hashCode dereferences
     * key, so a rail that gets hashed needs a non-null key.
     */
    public HubRail(String key, String title, HubRailKind kind, List cards, String kicker) {
        Okio.checkNotNullParameter("title", title);
        Okio.checkNotNullParameter("kind", kind);
        Okio.checkNotNullParameter("cards", cards);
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
        return Okio.areEqual(this.key, that.key) && Okio.areEqual(this.title, that.title) && this.kind == that.kind && Okio.areEqual(this.cards, that.cards) && Okio.areEqual(this.kicker, that.kicker);
    }

    public final List getCards() {
        return this.cards;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int withCards = _Logs$$ExternalSyntheticOutline0.m(this.cards, (this.kind.hashCode() + _BOUNDARY$$ExternalSyntheticOutline0.m(this.title, this.key.hashCode() * 31, 31)) * 31, 31);
        String kicker = this.kicker;
        return withCards + (kicker == null ? 0 : kicker.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        return "HubRail(key=" + this.key + ", title=" + this.title + ", kind=" + this.kind + ", cards=" + this.cards + ", kicker=" + this.kicker + ")";
    }
}
