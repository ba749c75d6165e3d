/*
 * Builds one shelf at construction and resolves its title once, so reads need no fallback. Key and
 * items are null-checked, while rail may be null.
 */
package com.example.beam.ui.screens;

import com.example.beam.data.ContinueItem;
import com.example.beam.data.HubRail;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** One hub shelf: a title plus its items.
 *  The title comes from [HubRail] when it has one; otherwise a fixed
 *  title is chosen by key (Continue Watching or Up Next). */
public final class HubRow {
    public final String key;
    public final List<ContinueItem> items;
    public final String title;
    public final HubRail rail;

    public HubRow(String key, List<ContinueItem> items, HubRail rail) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(items, "items");
        this.key = key;
        this.items = items;
        this.rail = rail;
        // A null rail, or a rail with a null title, gives "Continue Watching" for key "continue"
        // and "Up Next" for any other key.
        this.title = rail != null && rail.title != null ? rail.title : Intrinsics.areEqual(key, "continue") ? "Continue Watching" : "Up Next";
    }
}
