/*
 * Three watch-state filters; getEntries returns one shared list of them, built once when the enum
 * loads.
 */
package com.example.beam.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum WatchFilter {
    ALL,
    UNWATCHED,
    WATCHED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
