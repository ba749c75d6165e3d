/*
 * Lists six sort orders, by title, year and rating, each ascending or descending, and exposes them
 * through a cached entries list.
 */
package com.example.beam.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum GridSort {
    TITLE_ASC,
    TITLE_DESC,
    YEAR_DESC,
    YEAR_ASC,
    RATING_DESC,
    RATING_ASC;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
