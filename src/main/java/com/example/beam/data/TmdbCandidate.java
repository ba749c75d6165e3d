/*
 * Immutable value describing one search result that a user can choose between, with id, title,
 * year, overview, image URLs, rating and genre ids. equals compares all eight fields, and hashCode
 * combines them in declaration order, treating each nullable field as 0 when null, so equal
 * candidates hash alike.
 */
package com.example.beam.data;


import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbCandidate {
    public final String backdropUrl;
    public final List genreIds;
    /**
     * Numeric id of the entry, the same kind of value the TmdbApi detail methods take as a path
     * id.
     */
    public final int id;
    public final String overview;
    public final String posterUrl;
    /**
     * A boxed Double so that a missing rating can be null instead of being confused with a real
     * 0.0.
     */
    public final Double rating;
    public final String title;
    /**
     * Kept as text, matching the String year parameter of searchMovie.
     */
    public final String year;

    public TmdbCandidate(int id, String title, String year, String overview, String posterUrl, String backdropUrl, Double rating, List genreIds) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.overview = overview;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.rating = rating;
        this.genreIds = genreIds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TmdbCandidate)) {
            return false;
        }
        TmdbCandidate candidate = (TmdbCandidate) other;
        return this.id == candidate.id && Intrinsics.areEqual(this.title, candidate.title) && Intrinsics.areEqual(this.year, candidate.year) && Intrinsics.areEqual(this.overview, candidate.overview) && Intrinsics.areEqual(this.posterUrl, candidate.posterUrl) && Intrinsics.areEqual(this.backdropUrl, candidate.backdropUrl) && Intrinsics.areEqual(this.rating, candidate.rating) && Intrinsics.areEqual(this.genreIds, candidate.genreIds);
    }

    @Override
    public final int hashCode() {
        int m = ((this.title == null ? 0 : this.title.hashCode()) + Integer.hashCode(this.id) * 31) * 31;
        String str = this.year;
        // Each nullable field adds 0 when null, then the running total is multiplied by 31 before
        // the next field is added.
        int hashCode = (m + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.overview;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.posterUrl;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.backdropUrl;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Double d = this.rating;
        int hashCode5 = (hashCode4 + (d == null ? 0 : d.hashCode())) * 31;
        List list = this.genreIds;
        return hashCode5 + (list != null ? list.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Lists every field, including the full overview, so the output can be long.
        return "TmdbCandidate(id=" + this.id + ", title=" + this.title + ", year=" + this.year + ", overview=" + this.overview + ", posterUrl=" + this.posterUrl + ", backdropUrl=" + this.backdropUrl + ", rating=" + this.rating + ", genreIds=" + this.genreIds + ")";
    }
}
