/*
 * Holds one immutable analysis record keyed by mediaId; AnalysisDao_Impl builds these from cursor
 * rows and accepts lists of them in put. Fields are final and set only in the constructor. equals,
 * hashCode and toString all cover the same eleven fields, so two records built from the same row
 * compare equal.
 */
package com.example.beam.data.db;

import kotlin.jvm.internal.Intrinsics;

public final class AnalysisEntity {
    /**
     * Primitive fields hold values a row always carries. The boxed Integer and Float fields, and
     * the strings other than mediaId and fingerprint, may be null.
     */
    public final int analyzerVersion;
    public final long analyzedAt;
    public final String audio;
    public final String fingerprint;
    public final Float frameRate;
    public final Integer height;
    public final String hdrType;
    public final String mediaId;
    public final int subtitleCount;
    public final String videoCodec;
    public final Integer width;

    public AnalysisEntity(String mediaId, String fingerprint, int analyzerVersion, long analyzedAt, String videoCodec, Integer width, Integer height, Float frameRate, String hdrType, String audio, int subtitleCount) {
        // Only mediaId and fingerprint are checked here; every other reference argument may be
        // null, which matches the isNull handling in the DAO.
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        Intrinsics.checkNotNullParameter(fingerprint, "fingerprint");
        this.mediaId = mediaId;
        this.fingerprint = fingerprint;
        this.analyzerVersion = analyzerVersion;
        this.analyzedAt = analyzedAt;
        this.videoCodec = videoCodec;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.hdrType = hdrType;
        this.audio = audio;
        this.subtitleCount = subtitleCount;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared in constructor order and the first mismatch returns false; an object
        // of any other class is never equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnalysisEntity)) {
            return false;
        }
        AnalysisEntity entity = (AnalysisEntity) obj;
        if (!Intrinsics.areEqual(this.mediaId, entity.mediaId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fingerprint, entity.fingerprint)) {
            return false;
        }
        if (this.analyzerVersion != entity.analyzerVersion) {
            return false;
        }
        if (this.analyzedAt != entity.analyzedAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoCodec, entity.videoCodec)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.width, entity.width)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.height, entity.height)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.frameRate, entity.frameRate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hdrType, entity.hdrType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audio, entity.audio)) {
            return false;
        }
        if (this.subtitleCount != entity.subtitleCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The four leading non-null fields are combined through the m helper, starting from
        // mediaId's hash times 31. After that, each nullable field adds 0 when null, and the
        // running value is then multiplied by 31.
        int combineHash = (Long.hashCode(this.analyzedAt) + (Integer.hashCode(this.analyzerVersion) + (this.fingerprint.hashCode() + this.mediaId.hashCode() * 31) * 31) * 31) * 31;
        String str = this.videoCodec;
        int hashCode = (combineHash + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.width;
        int hashCode2 = (hashCode + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.height;
        int hashCode3 = (hashCode2 + (num2 == null ? 0 : num2.hashCode())) * 31;
        Float f = this.frameRate;
        int hashCode4 = (hashCode3 + (f == null ? 0 : f.hashCode())) * 31;
        String str2 = this.hdrType;
        int hashCode5 = (hashCode4 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.audio;
        int hashCode6 = (hashCode5 + (str3 == null ? 0 : str3.hashCode())) * 31;
        // subtitleCount is added last with no further multiply. Integer.hashCode of an int is the
        // int itself, so a count of 2 adds exactly 2.
        return Integer.hashCode(this.subtitleCount) + hashCode6;
    }

    @Override
    public final String toString() {
        // String concatenation prints a null field as the text null, so a record with no codec
        // shows videoCodec=null.
        return "AnalysisEntity(mediaId=" + this.mediaId + ", fingerprint=" + this.fingerprint + ", analyzerVersion=" + this.analyzerVersion + ", analyzedAt=" + this.analyzedAt + ", videoCodec=" + this.videoCodec + ", width=" + this.width + ", height=" + this.height + ", frameRate=" + this.frameRate + ", hdrType=" + this.hdrType + ", audio=" + this.audio + ", subtitleCount=" + this.subtitleCount + ')';
    }
}
