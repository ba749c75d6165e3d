/*
 * Immutable value record for one movie: an identifier, source and title, optional descriptive and
 * rating metadata, node fields that locate a playable item, and a kids flag. The constructor
 * checks five required strings for null, then assigns all 26 fields. The other reference fields
 * may be null. equals and hashCode both cover every field, so two instances are equal only when
 * all their content matches, not just their mediaId. toString prints the fields in constructor
 * order, which is not the order they are declared in.
 */
package com.example.beam.data.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are public and final with no setters, so a changed value means building a new instance
 * through the full constructor.
 */
public final class MovieEntity {
    public final String awards;
    public final String backdropUrl;
    /**
     * Kept as a raw string; nothing in this class parses or validates it.
     */
    public final String castJson;
    /**
     * Boxed so it can be null; hashCode maps null to 0 for this field and every other nullable
     * one.
     */
    public final Integer metascore;
    /**
     * Required: hashCode calls mediaId.hashCode() with no null guard, which the constructor's
     * parameter check backs up.
     */
    public final String mediaId;
    public final String nodeId;
    public final String nodeName;
    /**
     * Primitive long, so it is never null, unlike the boxed number fields. equals compares it with
     * != rather than through Intrinsics.areEqual.
     */
    public final long nodeSize;
    public final String playbackUri;

    /**
     * Callers must pass all 26 values positionally. Several adjacent parameters share a type
     * (String, Double, Integer), so a swapped argument still compiles.
     */
    public MovieEntity(String mediaId, String source, String title, String year, String posterUrl, String nodeId, String nodeName, long nodeSize, String playbackUri, String backdropUrl, Double rating, String overview, Integer tmdbId, String genreIds, Double imdbRating, String imdbVotes, Integer rtRating, Integer metascore, String rated, String awards, String director, String writer, String released, String castJson, String nodeRemote, boolean inKids)
    {
        // These five checks cover exactly the fields that hashCode dereferences unguarded; a new
        // required field needs both a check here and an unguarded hash term.
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");
        Intrinsics.checkNotNullParameter(nodeName, "nodeName");
        // Assignment follows parameter order, which differs from field declaration order; toString
        // and equals use the parameter order.
        this.mediaId = mediaId;
        this.source = source;
        this.title = title;
        this.year = year;
        this.posterUrl = posterUrl;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.nodeSize = nodeSize;
        this.playbackUri = playbackUri;
        this.backdropUrl = backdropUrl;
        this.rating = rating;
        this.overview = overview;
        this.tmdbId = tmdbId;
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
        this.nodeRemote = nodeRemote;
        this.inKids = inKids;
    }

    /**
     * The remaining fields are declared after the constructor but are still assigned only there.
     */
    public final String source;
    public final String title;
    public final String year;
    public final String posterUrl;
    public final Double rating;
    public final String overview;
    public final Integer tmdbId;
    public final String genreIds;
    public final Double imdbRating;
    public final String imdbVotes;
    public final Integer rtRating;
    public final String rated;
    public final String director;
    public final String writer;
    public final String released;
    public final String nodeRemote;
    public final boolean inKids;

    /**
     * Compares all 26 fields, returning at the first mismatch. Two records with the same mediaId
     * but a different rating are unequal. The class is final, so the instanceof test cannot admit
     * a subclass and break symmetry.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MovieEntity)) return false;
        MovieEntity other = (MovieEntity) o;
        if (!Intrinsics.areEqual(this.mediaId, other.mediaId)) return false;
        if (!Intrinsics.areEqual(this.source, other.source)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.year, other.year)) return false;
        if (!Intrinsics.areEqual(this.posterUrl, other.posterUrl)) return false;
        if (!Intrinsics.areEqual(this.nodeId, other.nodeId)) return false;
        if (!Intrinsics.areEqual(this.nodeName, other.nodeName)) return false;
        // A primitive comparison, because nodeSize cannot be null.
        if (this.nodeSize != other.nodeSize) return false;
        if (!Intrinsics.areEqual(this.playbackUri, other.playbackUri)) return false;
        if (!Intrinsics.areEqual(this.backdropUrl, other.backdropUrl)) return false;
        if (!Intrinsics.areEqual(this.rating, other.rating)) return false;
        if (!Intrinsics.areEqual(this.overview, other.overview)) return false;
        if (!Intrinsics.areEqual(this.tmdbId, other.tmdbId)) return false;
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
        if (!Intrinsics.areEqual(this.nodeRemote, other.nodeRemote)) return false;
        // Every field before this has matched, so the result depends only on the kids flag.
        return this.inKids == other.inKids;
    }

    /**
     * Standard 31-multiplier fold over the same fields equals compares, in the same order, which
     * keeps equal objects' hashes equal. The int arithmetic may overflow and wrap, which is
     * expected.
     */
    @Override
    public final int hashCode() {
        int result = mediaId.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + title.hashCode();
        // For nullable fields a null contributes 0. Two records that differ only by this field
        // being null versus a value whose hash is nonzero therefore hash differently.
        result = 31 * result + (year == null ? 0 : year.hashCode());
        result = 31 * result + (posterUrl == null ? 0 : posterUrl.hashCode());
        result = 31 * result + nodeId.hashCode();
        result = 31 * result + nodeName.hashCode();
        // Long.hashCode XORs the high and low 32 bits. For example 5000000000L is 0x12A05F200:
        // high word 1 and low word 0x2A05F200, giving 0x2A05F201.
        result = 31 * result + Long.hashCode(nodeSize);
        result = 31 * result + (playbackUri == null ? 0 : playbackUri.hashCode());
        result = 31 * result + (backdropUrl == null ? 0 : backdropUrl.hashCode());
        result = 31 * result + (rating == null ? 0 : rating.hashCode());
        result = 31 * result + (overview == null ? 0 : overview.hashCode());
        result = 31 * result + (tmdbId == null ? 0 : tmdbId.hashCode());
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
        result = 31 * result + (nodeRemote == null ? 0 : nodeRemote.hashCode());
        // Boolean.hashCode yields 1231 for true and 1237 for false.
        result = 31 * result + Boolean.hashCode(inKids);
        return result;
    }

    /**
     * Includes every field, long text such as overview and castJson too, so the output can be very
     * large.
     */
    @Override
    public final String toString() {
        return "MovieEntity(mediaId=" + mediaId + ", source=" + source + ", title=" + title
                + ", year=" + year + ", posterUrl=" + posterUrl + ", nodeId=" + nodeId
                + ", nodeName=" + nodeName + ", nodeSize=" + nodeSize + ", playbackUri=" + playbackUri
                + ", backdropUrl=" + backdropUrl + ", rating=" + rating + ", overview=" + overview
                + ", tmdbId=" + tmdbId + ", genreIds=" + genreIds + ", imdbRating=" + imdbRating
                + ", imdbVotes=" + imdbVotes + ", rtRating=" + rtRating + ", metascore=" + metascore
                + ", rated=" + rated + ", awards=" + awards + ", director=" + director + ", writer=" + writer
                + ", released=" + released + ", castJson=" + castJson + ", nodeRemote=" + nodeRemote
                + ", inKids=" + inKids + ")";
    }
}
