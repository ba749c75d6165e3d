/*
 * Holds the data for one selectable source in a chooser: a key, labels, an icon string, a banner
 * brush, stats, a poster list, an optional note and a no-argument callback. All fields are final
 * and set once in the constructor. equals, hashCode and toString all cover the same nine fields,
 * so instances act as values.
 */
package com.example.beam.ui.screens;


import androidx.compose.ui.graphics.Brush;


import com.example.beam.data.SourceStats;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ChooserSource {
    public final String key;
    public final String name;
    public final String kind;
    public final String icon;
    public final Brush bannerBrush;
    public final SourceStats stats;
    public final List posters;
    public final String note;
    /**
     * Run with no arguments to act on this source. It also takes part in equals, so an otherwise
     * identical source holding a different callback object is unequal unless that object's own
     * equals says otherwise.
     */
    public final Function0 choose;

    /**
     * Only stats, posters and choose go through a null check. The banner is taken as a
     * LinearGradient but stored as the wider Brush type. The posters reference is kept as given,
     * so later changes to that list show up in equals and hashCode.
     */
    public ChooserSource(String key, String name, String kind, String icon, Brush bannerBrush, SourceStats stats, List posters, String note, Function0 choose) {
        Intrinsics.checkNotNullParameter(stats, "stats");
        Intrinsics.checkNotNullParameter(posters, "posters");
        Intrinsics.checkNotNullParameter(choose, "choose");
        this.key = key;
        this.name = name;
        this.kind = kind;
        this.icon = icon;
        this.bannerBrush = bannerBrush;
        this.stats = stats;
        this.posters = posters;
        this.note = note;
        this.choose = choose;
    }

    /**
     * Returns true at once for the same instance and false for anything that is not a
     * ChooserSource. Otherwise it compares the fields in declaration order and stops at the first
     * mismatch.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChooserSource)) {
            return false;
        }
        ChooserSource chooserSource = (ChooserSource) obj;
        String key = chooserSource.key;
        if (!Intrinsics.areEqual(this.key, key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, chooserSource.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kind, chooserSource.kind)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, chooserSource.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bannerBrush, chooserSource.bannerBrush)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stats, chooserSource.stats)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.posters, chooserSource.posters)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, chooserSource.note)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.choose, chooserSource.choose)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same fields that equals compares, so equal sources hash alike. Note adds 0
        // when it is null, while key, bannerBrush, stats and choose are called directly and must
        // be non-null.
        return this.choose.hashCode() + ((((this.posters.hashCode() + (this.stats.hashCode() + ((this.bannerBrush.hashCode() + ((this.icon.hashCode() + ((this.kind.hashCode() + ((this.name.hashCode() + this.key.hashCode() * 31) * 31)) * 31)) * 31)) * 31)) * 31) * 31) + (this.note == null ? 0 : this.note.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "ChooserSource(key=" + this.key + ", name=" + this.name + ", kind=" + this.kind + ", icon=" + this.icon + ", bannerBrush=" + this.bannerBrush + ", stats=" + this.stats + ", posters=" + this.posters + ", note=" + this.note + ", choose=" + this.choose + ")";
    }
}
