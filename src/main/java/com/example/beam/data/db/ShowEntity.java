/*
 * Immutable value record for one show, keyed by showKey, with the same optional rating and credit
 * metadata as the movie record. It has no node or playback fields; instead it adds
 * seasonPostersJson for per-season artwork. The constructor checks showKey, source and title for
 * null, then assigns all 22 fields. equals and hashCode fold every field in constructor order, so
 * instances compare by full content, and toString prints that same order.
 */
package com.example.beam.data.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * Public final fields with no setters; any change means building a new instance.
 */
public final class ShowEntity {
    /**
     * Required: hashCode dereferences it directly, which the constructor check covers.
     */
    public final String showKey;
    public final String writer;
    /**
     * Raw string only; nothing here parses it. It is nullable, hashes to 0 when null, and takes
     * part in equality.
     */
    public final String seasonPostersJson;

    /**
     * The order of the shared fields differs from the movie constructor (here posterUrl, tmdbId
     * and backdropUrl come before year), so code that maps between the two must match by name, not
     * position.
     */
    public ShowEntity(String showKey, String source, String title, String posterUrl, Integer tmdbId, String backdropUrl, Double rating, String overview, String year, String genreIds, Double imdbRating, String imdbVotes, Integer rtRating, Integer metascore, String rated, String awards, String director, String writer, String released, String castJson, String seasonPostersJson, boolean inKids)
    {
        // Exactly the three fields hashed without a null guard are checked, so adding another
        // required field means updating both places.
        Intrinsics.checkNotNullParameter(showKey, "showKey");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(title, "title");
        // Assigned in parameter order; equals, hashCode and toString follow this same order.
        this.showKey = showKey;
        this.source = source;
        this.title = title;
        this.posterUrl = posterUrl;
        this.tmdbId = tmdbId;
        this.backdropUrl = backdropUrl;
        this.rating = rating;
        this.overview = overview;
        this.year = year;
        this.genreIds = genreIds;
        this.imdbRating = imdbRating;
        this.imdbVotes = imdbVotes;
        this.rtRating = rtRating;
        this.metascore = metascore;
        this.rated = rated;
        this.awards = awards;
        this.director = director;
        this.writer = writer;
        this.released = released;
        this.castJson = castJson;
        this.seasonPostersJson = seasonPostersJson;
        this.inKids = inKids;
    }

    /**
     * Declared after the constructor but, being final, still assigned only there.
     */
    public final String source;

    public final String title;

    public final String posterUrl;

    public final Integer tmdbId;

    public final String backdropUrl;

    public final Double rating;

    public final String overview;

    public final String year;

    public final String genreIds;

    public final Double imdbRating;

    public final String imdbVotes;

    public final Integer rtRating;

    public final Integer metascore;

    public final String rated;

    public final String awards;

    public final String director;

    public final String released;

    public final String castJson;

    /**
     * Primitive, so it is never null; it is compared last in equals and hashed with
     * Boolean.hashCode.
     */
    public final boolean inKids;

    /**
     * Checks all 22 fields and stops at the first difference, so two shows sharing a showKey but
     * differing in any metadata are unequal. Being final, the class cannot have subclasses, which
     * keeps instanceof-based equality symmetric.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShowEntity)) return false;
        ShowEntity other = (ShowEntity) o;
        if (!Intrinsics.areEqual(this.showKey, other.showKey)) return false;
        if (!Intrinsics.areEqual(this.source, other.source)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.posterUrl, other.posterUrl)) return false;
        if (!Intrinsics.areEqual(this.tmdbId, other.tmdbId)) return false;
        if (!Intrinsics.areEqual(this.backdropUrl, other.backdropUrl)) return false;
        if (!Intrinsics.areEqual(this.rating, other.rating)) return false;
        if (!Intrinsics.areEqual(this.overview, other.overview)) return false;
        if (!Intrinsics.areEqual(this.year, other.year)) return false;
        if (!Intrinsics.areEqual(this.genreIds, other.genreIds)) return false;
        if (!Intrinsics.areEqual(this.imdbRating, other.imdbRating)) return false;
        if (!Intrinsics.areEqual(this.imdbVotes, other.imdbVotes)) return false;
        if (!Intrinsics.areEqual(this.rtRating, other.rtRating)) return false;
        if (!Intrinsics.areEqual(this.metascore, other.metascore)) return false;
        if (!Intrinsics.areEqual(this.rated, other.rated)) return false;
        if (!Intrinsics.areEqual(this.awards, other.awards)) return false;
        if (!Intrinsics.areEqual(this.director, other.director)) return false;
        if (!Intrinsics.areEqual(this.writer, other.writer)) return false;
        if (!Intrinsics.areEqual(this.released, other.released)) return false;
        if (!Intrinsics.areEqual(this.castJson, other.castJson)) return false;
        // Unlike the movie record, equality also depends on the season poster string.
        if (!Intrinsics.areEqual(this.seasonPostersJson, other.seasonPostersJson)) return false;
        return this.inKids == other.inKids;
    }

    /**
     * Hashes the same fields as equals, in the same order, multiplying by 31 each step and letting
     * int overflow wrap. The first three terms are unguarded; every nullable term adds 0 for null.
     */
    @Override
    public final int hashCode() {
        int result = showKey.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + (posterUrl == null ? 0 : posterUrl.hashCode());
        result = 31 * result + (tmdbId == null ? 0 : tmdbId.hashCode());
        result = 31 * result + (backdropUrl == null ? 0 : backdropUrl.hashCode());
        result = 31 * result + (rating == null ? 0 : rating.hashCode());
        result = 31 * result + (overview == null ? 0 : overview.hashCode());
        result = 31 * result + (year == null ? 0 : year.hashCode());
        result = 31 * result + (genreIds == null ? 0 : genreIds.hashCode());
        result = 31 * result + (imdbRating == null ? 0 : imdbRating.hashCode());
        result = 31 * result + (imdbVotes == null ? 0 : imdbVotes.hashCode());
        result = 31 * result + (rtRating == null ? 0 : rtRating.hashCode());
        result = 31 * result + (metascore == null ? 0 : metascore.hashCode());
        result = 31 * result + (rated == null ? 0 : rated.hashCode());
        result = 31 * result + (awards == null ? 0 : awards.hashCode());
        result = 31 * result + (director == null ? 0 : director.hashCode());
        result = 31 * result + (writer == null ? 0 : writer.hashCode());
        result = 31 * result + (released == null ? 0 : released.hashCode());
        result = 31 * result + (castJson == null ? 0 : castJson.hashCode());
        result = 31 * result + (seasonPostersJson == null ? 0 : seasonPostersJson.hashCode());
        // Boolean.hashCode adds 1231 for true or 1237 for false, so the kids flag always changes
        // the final value.
        result = 31 * result + Boolean.hashCode(inKids);
        return result;
    }

    /**
     * Prints every field, long text such as overview, castJson and seasonPostersJson too, so the
     * output can be long.
     */
    @Override
    public final String toString() {
        return "ShowEntity(showKey=" + showKey + ", source=" + source + ", title=" + title
                + ", posterUrl=" + posterUrl + ", tmdbId=" + tmdbId + ", backdropUrl=" + backdropUrl
                + ", rating=" + rating + ", overview=" + overview + ", year=" + year + ", genreIds=" + genreIds
                + ", imdbRating=" + imdbRating + ", imdbVotes=" + imdbVotes + ", rtRating=" + rtRating
                + ", metascore=" + metascore + ", rated=" + rated + ", awards=" + awards + ", director=" + director
                + ", writer=" + writer + ", released=" + released + ", castJson=" + castJson
                + ", seasonPostersJson=" + seasonPostersJson + ", inKids=" + inKids + ")";
    }
}
