/*
 * Enumerates what activating a dashboard tile does; isSurprise is true only for the two surprise
 * variants, film and show.
 */
package com.example.beam.data;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/** What a tile does when activated. */
public enum HubAction {
    DETAILS,
    GENRE,
    DECADE,
    SURPRISE_FILM,
    SURPRISE_SHOW;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final boolean isSurprise() {
        return this == SURPRISE_FILM || this == SURPRISE_SHOW;
    }
}
