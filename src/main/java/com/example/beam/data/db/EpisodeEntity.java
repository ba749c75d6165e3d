/*
 * Holds one immutable episode record that ties a show key, season and episode number to a file
 * name and node fields, plus optional metadata such as title, overview, still image, runtime, air
 * date and rating. Values are set once in the constructor and never change. equals, hashCode and
 * toString each walk all seventeen fields in constructor order, so any change to the field list
 * has to be made in all four places.
 */
package com.example.beam.data.db;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeEntity {
    public final String airDate;
    public final int episodeNumber;
    public final String fileName;
    public final String mediaId;
    /**
     * A primitive long has no null state, so nodeSize always takes part in equality and hashing.
     */
    public final long nodeSize;
    public final String nodeRemote;
    public final String nodeId;
    public final String nodeName;
    public final String playbackUri;
    public final Double rating;
    public final int seasonNumber;
    public final String showKey;
    public final String source;
    public final String stillUrl;
    public final Integer runtime;
    public final String tmdbOverview;
    public final String tmdbTitle;

    /**
     * nodeRemote is the last parameter even though its field sits among the other node fields, so
     * callers must follow this parameter order, not the field order.
     */
    public EpisodeEntity(String mediaId, String source, String showKey, int seasonNumber, int episodeNumber, String fileName, String nodeId, String nodeName, long nodeSize, String playbackUri, String tmdbTitle, String tmdbOverview, String stillUrl, Integer runtime, String airDate, Double rating, String nodeRemote) {
        // Six required strings are checked. playbackUri, the tmdb text fields, stillUrl, airDate
        // and nodeRemote, plus the boxed runtime and rating, may be null.
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(showKey, "showKey");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");
        Intrinsics.checkNotNullParameter(nodeName, "nodeName");
        this.mediaId = mediaId;
        this.source = source;
        this.showKey = showKey;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.fileName = fileName;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.nodeSize = nodeSize;
        this.playbackUri = playbackUri;
        this.tmdbTitle = tmdbTitle;
        this.tmdbOverview = tmdbOverview;
        this.stillUrl = stillUrl;
        this.runtime = runtime;
        this.airDate = airDate;
        this.rating = rating;
        this.nodeRemote = nodeRemote;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpisodeEntity)) {
            return false;
        }
        // Fields are compared in constructor order and the first difference returns false, so two
        // records with the same mediaId but different ratings are not equal.
        EpisodeEntity episodeEntity = (EpisodeEntity) obj;
        if (!Intrinsics.areEqual(this.mediaId, episodeEntity.mediaId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.source, episodeEntity.source)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.showKey, episodeEntity.showKey)) {
            return false;
        }
        if (this.seasonNumber != episodeEntity.seasonNumber) {
            return false;
        }
        if (this.episodeNumber != episodeEntity.episodeNumber) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, episodeEntity.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodeId, episodeEntity.nodeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodeName, episodeEntity.nodeName)) {
            return false;
        }
        if (this.nodeSize != episodeEntity.nodeSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playbackUri, episodeEntity.playbackUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tmdbTitle, episodeEntity.tmdbTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tmdbOverview, episodeEntity.tmdbOverview)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stillUrl, episodeEntity.stillUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.runtime, episodeEntity.runtime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.airDate, episodeEntity.airDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, episodeEntity.rating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodeRemote, episodeEntity.nodeRemote)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The eight leading non-null fields, mediaId through nodeSize, are nested through the m
        // helper with mediaId's hash times 31 innermost; the nullable fields follow below.
        int combineHash = (Long.hashCode(this.nodeSize) + (this.nodeName.hashCode() + (this.nodeId.hashCode() + (this.fileName.hashCode() + (Integer.hashCode(this.episodeNumber) + (Integer.hashCode(this.seasonNumber) + (this.showKey.hashCode() + (this.source.hashCode() + this.mediaId.hashCode() * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31;
        String str = this.playbackUri;
        // Each nullable field adds 0 when null, and the sum is multiplied by 31 before the next
        // field is added.
        int hashCode = (combineHash + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.tmdbTitle;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.tmdbOverview;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.stillUrl;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Integer num = this.runtime;
        int hashCode5 = (hashCode4 + (num == null ? 0 : num.hashCode())) * 31;
        String str5 = this.airDate;
        int hashCode6 = (hashCode5 + (str5 == null ? 0 : str5.hashCode())) * 31;
        Double d = this.rating;
        // A null rating and a rating of 0.0 make the same contribution here, because
        // Double.hashCode of positive zero is 0.
        int hashCode7 = (hashCode6 + (d == null ? 0 : d.hashCode())) * 31;
        String str6 = this.nodeRemote;
        // nodeRemote is added last with no further multiply, so a null nodeRemote leaves hashCode7
        // as the result.
        return hashCode7 + (str6 == null ? 0 : str6.hashCode());
    }

    @Override
    public final String toString() {
        // StringBuilder appends a null field as the text null, so an episode without a still image
        // prints stillUrl=null.
        StringBuilder sb = new StringBuilder("EpisodeEntity(mediaId=");
        sb.append(this.mediaId);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(", showKey=");
        sb.append(this.showKey);
        sb.append(", seasonNumber=");
        sb.append(this.seasonNumber);
        sb.append(", episodeNumber=");
        sb.append(this.episodeNumber);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", nodeId=");
        sb.append(this.nodeId);
        sb.append(", nodeName=");
        sb.append(this.nodeName);
        sb.append(", nodeSize=");
        sb.append(this.nodeSize);
        sb.append(", playbackUri=");
        sb.append(this.playbackUri);
        sb.append(", tmdbTitle=");
        sb.append(this.tmdbTitle);
        sb.append(", tmdbOverview=");
        sb.append(this.tmdbOverview);
        sb.append(", stillUrl=");
        sb.append(this.stillUrl);
        sb.append(", runtime=");
        sb.append(this.runtime);
        sb.append(", airDate=");
        sb.append(this.airDate);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", nodeRemote=");
        sb.append(this.nodeRemote);
        // Closes the parenthesis opened after the class name in the initial text.
        sb.append(')');
        return sb.toString();
    }
}
