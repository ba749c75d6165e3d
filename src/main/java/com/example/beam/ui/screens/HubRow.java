/*
 * Builds one shelf at construction and resolves its title once, so reads need no fallback. Key and
 * items are null-checked, while rail may be null.
 */
package com.example.beam.ui.screens;

import com.example.beam.data.HubRail;

import java.util.List;

import okio.Okio;

/** One hub shelf: a title plus its items.
 *  The title comes from [HubRail] when it has one; otherwise a fixed
 *  title is chosen by key (Continue Watching or Up Next). */
public final class HubRow {
    public final String key;
    public final List items;
    public final String title;
    public final HubRail rail;

    public HubRow(String key, List items, HubRail rail) {
        Okio.checkNotNullParameter("key", key);
        Okio.checkNotNullParameter("items", items);
        this.key = key;
        this.items = items;
        this.rail = rail;
        // A null rail, or a rail with a null title, gives "Continue Watching" for key "continue"
        // and "Up Next" for any other key.
        this.title = rail != null && rail.title != null ? rail.title : Okio.areEqual(key, "continue") ? "Continue Watching" : "Up Next";
    }
}
