/*
 * Lists the hub rail keys in a fixed order and decides playability against a DriveAvailability
 * snapshot. A movie is judged by its own node, and a show by scanning its seasons' episodes until
 * one is not offline.
 */
package com.example.beam.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class HubDashboardKt {
    /** Keys of the hub rails. */
    public static final List HUB_RAIL_KEYS = CollectionsKt.listOf(new String[]{"continue", "upnext", "today", "because", "newshows", "decades", "genres"});

    /** True unless the snapshot marks the movie's node as offline. */
    public static final boolean isPlayable(Movie movie, DriveAvailability.Snapshot snapshot) {
        Intrinsics.checkNotNullParameter(movie, "<this>");
        Intrinsics.checkNotNullParameter(snapshot, "snap");
        // Playability rests solely on megaNode as the snapshot reports it.
        return !snapshot.isOffline(movie.getMegaNode());
    }

    /** A show counts as playable when at least one of its episodes does. */
    public static final boolean isPlayable(TvShow tvShow, DriveAvailability.Snapshot snapshot) {
        Intrinsics.checkNotNullParameter(tvShow, "<this>");
        Intrinsics.checkNotNullParameter(snapshot, "snap");
        List seasons = tvShow.getSeasons();
        // A show with no seasons is never playable.
        if ((seasons instanceof Collection) && seasons.isEmpty()) {
            return false;
        }
        Iterator seasonIterator = seasons.iterator();
        while (seasonIterator.hasNext()) {
            List episodes = ((Season) seasonIterator.next()).getEpisodes();
            // Empty seasons are skipped, and the scan returns at the first episode whose node is
            // not offline.
            if (!(episodes instanceof Collection) || !episodes.isEmpty()) {
                Iterator episodeIterator = episodes.iterator();
                while (episodeIterator.hasNext()) {
                    if (!snapshot.isOffline(((Episode) episodeIterator.next()).getMegaNode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
