/*
 * Immutable value object holding the text, lists, flags and colors for a hero display, with
 * equality, hashing and text built from all nine fields. The constructor's trailing mask picks
 * which optional arguments are replaced by defaults, so callers can omit them.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.graphics.Color;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class HeroArt {
    public final String blurb;
    public final boolean genre;
    public final Integer decade;
    public final Color mark;
    public final List<String> meta;
    public final List<String> posters;
    public final boolean shuffle;
    public final String title;
    public final Color wash;

    /**
     * In mask, bit 2 empties meta and bit 8 empties posters. Bits 16 and 32 force shuffle and
     * genre to false, and bits 64, 128 and 256 null out decade, wash and mark. Bits 1 and 4 are
     * ignored, so title and blurb are always taken as passed. Example: mask 72 (8 + 64) keeps meta
     * but empties posters and nulls decade.
     */
    public HeroArt(String title, List<String> meta, String blurb, List<String> posters, boolean shuffle, boolean genre, Integer decade, Color wash, Color mark, int mask) {
        List<String> emptyList = CollectionsKt.emptyList();
        if ((mask & 2) != 0) {
            meta = emptyList;
        }
        if ((mask & 8) != 0) {
            posters = emptyList;
        }
        shuffle = (mask & 16) != 0 ? false : shuffle;
        genre = (mask & 32) != 0 ? false : genre;
        decade = (mask & 64) != 0 ? null : decade;
        wash = (mask & 128) != 0 ? null : wash;
        mark = (mask & 256) != 0 ? null : mark;
        this.title = title;
        this.meta = meta;
        this.blurb = blurb;
        this.posters = posters;
        this.shuffle = shuffle;
        this.genre = genre;
        this.decade = decade;
        this.wash = wash;
        this.mark = mark;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeroArt)) {
            return false;
        }
        HeroArt heroArt = (HeroArt) obj;
        if (!Intrinsics.areEqual(this.title, heroArt.title) || !Intrinsics.areEqual(this.meta, heroArt.meta) || !Intrinsics.areEqual(this.blurb, heroArt.blurb) || !Intrinsics.areEqual(this.posters, heroArt.posters) || this.shuffle != heroArt.shuffle || this.genre != heroArt.genre || !Intrinsics.areEqual(this.decade, heroArt.decade) || !Intrinsics.areEqual(this.wash, heroArt.wash) || !Intrinsics.areEqual(this.mark, heroArt.mark)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // title, meta, blurb and posters are dereferenced with no null check, so they must be
        // non-null. The three nullable fields hash as 0 when null.
        int result = this.title.hashCode() * 31;
        result = (result + this.meta.hashCode()) * 31;
        result = (result + this.blurb.hashCode()) * 31;
        result = (result + this.posters.hashCode()) * 31;
        result = (result + Boolean.hashCode(this.shuffle)) * 31;
        result = (result + Boolean.hashCode(this.genre)) * 31;
        result = (result + (this.decade == null ? 0 : this.decade.hashCode())) * 31;
        // Colors hash by their packed long value.
        result = (result + (this.wash == null ? 0 : this.wash.hashCode())) * 31;
        return result + (this.mark == null ? 0 : this.mark.hashCode());
    }

    public final String toString() {
        return "HeroArt(title=" + this.title + ", meta=" + this.meta + ", blurb=" + this.blurb + ", posters=" + this.posters + ", shuffle=" + this.shuffle + ", genre=" + this.genre + ", decade=" + this.decade + ", wash=" + this.wash + ", mark=" + this.mark + ")";
    }
}
