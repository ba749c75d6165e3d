/*
 * Enumerates the five rail kinds, also exposed as an EnumEntries list through getEntries.
 */
package com.example.beam.data;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum HubRailKind {
    POSTER,
    SHOW,
    TODAY,
    GENRE,
    DECADE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
