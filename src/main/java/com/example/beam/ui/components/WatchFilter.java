/*
 * Three watch-state filters; getEntries returns one shared list of them, built once when the enum
 * loads.
 */
package com.example.beam.ui.components;

import kotlin.enums.EnumEntries;

import okio.Utf8;

public enum WatchFilter {
    ALL,
    UNWATCHED,
    WATCHED;

    private static final EnumEntries $ENTRIES = Utf8.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
