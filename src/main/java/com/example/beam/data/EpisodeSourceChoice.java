/*
 * Enum of four episode-source choices. $ENTRIES is filled once from values() in the static
 * initializer, and getEntries returns it in declaration order.
 */
package com.example.beam.data;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Which episode source is used: the user's stored pick, or an automatic
 * default when there is none.
 */
public enum EpisodeSourceChoice {
    TVDB_USER,
    TMDB_USER,
    /** No user pick: TVDB. */
    TVDB_AUTO,
    /** No user pick: TMDB. */
    TMDB_AUTO;

    private static final EnumEntries $ENTRIES;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
