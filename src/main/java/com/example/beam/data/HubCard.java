/*
 * Holds one dashboard tile: the item it stands for, the HubAction it triggers, and optional
 * display and filter data such as genre, decade, counts, hero posters and an avoid set. The
 * constructor takes every field plus a defaults bitmask that replaces chosen arguments with
 * default values. equals, hashCode and toString cover all sixteen fields, so cards compare by
 * value.
 */
package com.example.beam.data;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

/** One poster tile somewhere on the dashboard, and what activating it does. */
public final class HubCard {
    public final ContinueItem item;

    public final HubAction action;

    public final String badge;

    public final String label;

    public final int count;

    public final Integer genreId;

    public final float hue;

    public final Integer decade;

    public final float share;

    public final List heroPosters;

    public final int unwatched;

    public final String blurb;

    public final String reason;

    public final int seasons;

    public final int episodes;

    public final Set avoid;

    /**
     * Each set bit in defaults discards the matching argument and uses a default instead. Bit 2
     * sets action to DETAILS. Bits 4, 8, 32, 128, 2048 and 4096 set badge, label, genreId, decade,
     * blurb and reason to null. Bits 16, 1024, 8192 and 16384 zero count, unwatched, seasons and
     * episodes. Bits 64 and 256 zero hue and share. Bit 512 gives an empty heroPosters and bit
     * 32768 an empty avoid. Bit 1 is never read, so item is always kept; for example, defaults 6
     * forces DETAILS and a null badge.
     */
    public HubCard(ContinueItem item, HubAction action, String badge, String label, int count, Integer genreId, float hue, Integer decade, float share, List heroPosters, int unwatched, String blurb, String reason, int seasons, int episodes, Set avoid, int defaults) {
        int actionDefault = defaults & 2;
        HubAction resolvedAction = actionDefault != 0 ? HubAction.DETAILS : action;
        float resolvedShare = (defaults & 256) != 0 ? 0.0f : share;
        List resolvedPosters = (defaults & 512) != 0 ? CollectionsKt.emptyList() : heroPosters;
        String resolvedReason = (defaults & 4096) != 0 ? null : reason;
        Set resolvedAvoid = (defaults & 32768) != 0 ? SetsKt.emptySet() : avoid;
        // These null checks run after defaults are applied, so a null action, heroPosters or avoid
        // passes when its bit is set and fails here otherwise; item and the remaining fields are
        // not checked.
        Intrinsics.checkNotNullParameter(resolvedAction, "action");
        Intrinsics.checkNotNullParameter(resolvedPosters, "heroPosters");
        Intrinsics.checkNotNullParameter(resolvedAvoid, "avoid");
        String resolvedBadge = (defaults & 4) != 0 ? null : badge;
        String resolvedLabel = (defaults & 8) != 0 ? null : label;
        int resolvedCount = (defaults & 16) != 0 ? 0 : count;
        Integer resolvedGenreId = (defaults & 32) != 0 ? null : genreId;
        float resolvedHue = (defaults & 64) != 0 ? 0.0f : hue;
        Integer resolvedDecade = (defaults & 128) != 0 ? null : decade;
        int resolvedUnwatched = (defaults & 1024) != 0 ? 0 : unwatched;
        String resolvedBlurb = (defaults & 2048) != 0 ? null : blurb;
        int resolvedSeasons = (defaults & 8192) != 0 ? 0 : seasons;
        int resolvedEpisodes = (defaults & 16384) != 0 ? 0 : episodes;
        this.item = item;
        this.action = resolvedAction;
        this.badge = resolvedBadge;
        this.label = resolvedLabel;
        this.count = resolvedCount;
        this.genreId = resolvedGenreId;
        this.hue = resolvedHue;
        this.decade = resolvedDecade;
        this.share = resolvedShare;
        this.heroPosters = resolvedPosters;
        this.unwatched = resolvedUnwatched;
        this.blurb = resolvedBlurb;
        this.reason = resolvedReason;
        this.seasons = resolvedSeasons;
        this.episodes = resolvedEpisodes;
        this.avoid = resolvedAvoid;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HubCard)) {
            return false;
        }
        HubCard that = (HubCard) other;
        // Floats use Float.compare, so two NaN hues or shares count as equal while 0.0 and -0.0 do
        // not.
        return Intrinsics.areEqual(this.item, that.item) && this.action == that.action && Intrinsics.areEqual(this.badge, that.badge) && Intrinsics.areEqual(this.label, that.label) && this.count == that.count && Intrinsics.areEqual(this.genreId, that.genreId) && Float.compare(this.hue, that.hue) == 0 && Intrinsics.areEqual(this.decade, that.decade) && Float.compare(this.share, that.share) == 0 && Intrinsics.areEqual(this.heroPosters, that.heroPosters) && this.unwatched == that.unwatched && Intrinsics.areEqual(this.blurb, that.blurb) && Intrinsics.areEqual(this.reason, that.reason) && this.seasons == that.seasons && this.episodes == that.episodes && Intrinsics.areEqual(this.avoid, that.avoid);
    }

    public final ContinueItem getItem() {
        return this.item;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String badge = this.badge;
        // Folds in the same fields that equals compares, with each nullable field adding 0 when
        // null, so equal cards hash alike; item and avoid are dereferenced, so both must be
        // non-null here.
        int head = (this.action.hashCode() + (this.item.hashCode() * 31)) * 31;
        int badgeHash = badge == null ? 0 : badge.hashCode();
        String label = this.label;
        int withCount = (Integer.hashCode(this.count) + (((badgeHash + head) * 31) + (label == null ? 0 : label.hashCode())) * 31) * 31;
        Integer genreId = this.genreId;
        int withHue = (Float.hashCode(this.hue) + (withCount + (genreId == null ? 0 : genreId.hashCode())) * 31) * 31;
        Integer decade = this.decade;
        int withUnwatched = (Integer.hashCode(this.unwatched) + (this.heroPosters.hashCode() + (Float.hashCode(this.share) + (withHue + (decade == null ? 0 : decade.hashCode())) * 31) * 31) * 31) * 31;
        String blurb = this.blurb;
        int withBlurb = (withUnwatched + (blurb == null ? 0 : blurb.hashCode())) * 31;
        String reason = this.reason;
        return this.avoid.hashCode() + (Integer.hashCode(this.episodes) + (Integer.hashCode(this.seasons) + (withBlurb + (reason != null ? reason.hashCode() : 0)) * 31) * 31) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "HubCard(item=" + this.item + ", action=" + this.action + ", badge=" + this.badge + ", label=" + this.label + ", count=" + this.count + ", genreId=" + this.genreId + ", hue=" + this.hue + ", decade=" + this.decade + ", share=" + this.share + ", heroPosters=" + this.heroPosters + ", unwatched=" + this.unwatched + ", blurb=" + this.blurb + ", reason=" + this.reason + ", seasons=" + this.seasons + ", episodes=" + this.episodes + ", avoid=" + this.avoid + ")";
    }
}
