/*
 * One comparator class that holds many unrelated sort rules and picks one from a numeric id fixed
 * at construction. The rules cover the app's movies, shows,
 * episodes, seasons, continue items, player apps, matches, pairs and map entries.
 * Callers must pass elements of the type the id expects, or the cast throws ClassCastException.
 * Several ids pass obj2 before obj to compareValues, which reverses their order compared with the
 * other rules.
 */
package com.example.beam.data;

import com.example.beam.data.db.EpisodeEntity;
import com.example.beam.data.db.MovieEntity;
import com.example.beam.data.db.ShowEntity;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ItemComparator implements Comparator {
    /**
     * Selects the branch in compare. Any value not listed, including negatives and anything above
     * 28, falls to the default branch, which repeats id 28's rule.
     */
    public final int classId;

    public ItemComparator(int i) {
        this.classId = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.classId) {
            case 3:
                String year = ((Movie) obj).getYear();
                if (year == null) {
                    // A missing year becomes the string "9999", so with plain string comparison an
                    // undated movie sorts after four-digit years such as "2021".
                    year = "9999";
                }
                Movie movie = (Movie) obj2;
                String otherYear = movie.getYear();
                return ComparisonsKt.compareValues(year, otherYear != null ? otherYear : "9999");
            case 4:
                // obj2's recency is passed first, the reverse of the ascending cases. Ids 20, 21
                // and 22 repeat this exact rule.
                return ComparisonsKt.compareValues(((ContinueItem) obj2).getRecency(), ((ContinueItem) obj).getRecency());
            case 5:
                return ComparisonsKt.compareValues(((Episode) obj).getNumber(), ((Episode) obj2).getNumber());
            case 6:
                // Titles are lowercased with Locale.ROOT, so the order ignores case and does not
                // change with the device's language setting.
                String lowerCase = ((MovieEntity) obj).title.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((MovieEntity) obj2).title.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase, lowerCase2);
            case 7:
                String lowerCase3 = ((ShowEntity) obj).title.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                String lowerCase4 = ((ShowEntity) obj2).title.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase3, lowerCase4);
            case 8:
                return ComparisonsKt.compareValues(((EpisodeEntity) obj).episodeNumber, ((EpisodeEntity) obj2).episodeNumber);
            case 9:
                // Ids 9 and 10 apply the same case-insensitive order to PlayerApp labels.
                String lowerCase5 = ((PlayerApp) obj).label.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase5, "toLowerCase(...)");
                String lowerCase6 = ((PlayerApp) obj2).label.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase6, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase5, lowerCase6);
            case 10:
                String lowerCase7 = ((PlayerApp) obj).label.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase7, "toLowerCase(...)");
                String lowerCase8 = ((PlayerApp) obj2).label.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase8, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase7, lowerCase8);
            case 11:
                return ComparisonsKt.compareValues(((TvShow) obj).getTitle(), ((TvShow) obj2).getTitle());
            case 12:
                // The arguments are swapped: obj2's lastPlayedAt is compared against obj's, the
                // reverse of ids 13, 15 and 16.
                return ComparisonsKt.compareValues(((Movie) obj2).getLastPlayedAt(), ((Movie) obj).getLastPlayedAt());
            case 13:
                return ComparisonsKt.compareValues(((Movie) obj).getTitle(), ((Movie) obj2).getTitle());
            case 14:
                // A null rating counts as 0.0, and obj2's rating is passed first. For obj rated
                // 7.5 and obj2 unrated, the call compares 0.0 with 7.5.
                Double rating = ((Movie) obj2).getRating();
                Double ratingOrZero = rating != null ? rating : Double.valueOf(0.0);
                Double otherRating = ((Movie) obj).getRating();
                return ComparisonsKt.compareValues(ratingOrZero, otherRating != null ? otherRating : Double.valueOf(0.0));
            case 15:
                return ComparisonsKt.compareValues(((Movie) obj).getTitle(), ((Movie) obj2).getTitle());
            case 16:
                return ComparisonsKt.compareValues(((Movie) obj).getTitle(), ((Movie) obj2).getTitle());
            case 17:
                // Scores are compared with obj2 first, the reverse of the ascending rules.
                return ComparisonsKt.compareValues(((HubDashboardMatch) obj2).getScore(), ((HubDashboardMatch) obj).getScore());
            case 18:
                Pair pair = (Pair) obj;
                Pair pair2 = (Pair) obj2;
                // Pairs are compared on their second value cast to Double, with obj2 first. A pair
                // whose second value is not a Double throws ClassCastException.
                return ComparisonsKt.compareValues((Double) pair2.getSecond(), (Double) pair.getSecond());
            case 19:
                Map.Entry entry = (Map.Entry) obj;
                Map.Entry entry2 = (Map.Entry) obj2;
                // Entries are ordered by key cast to Integer, and their values are ignored. Id 24
                // is identical.
                return ComparisonsKt.compareValues((Integer) entry.getKey(), (Integer) entry2.getKey());
            case 20:
                return ComparisonsKt.compareValues(((ContinueItem) obj2).getRecency(), ((ContinueItem) obj).getRecency());
            case 21:
                return ComparisonsKt.compareValues(((ContinueItem) obj2).getRecency(), ((ContinueItem) obj).getRecency());
            case 22:
                return ComparisonsKt.compareValues(((ContinueItem) obj2).getRecency(), ((ContinueItem) obj).getRecency());
            case 23:
                // The episode numbers are boxed explicitly before comparing, while id 8 passes the
                // same field directly. Both ids compare the same field.
                return ComparisonsKt.compareValues(Integer.valueOf(((EpisodeEntity) obj).episodeNumber), Integer.valueOf(((EpisodeEntity) obj2).episodeNumber));
            case 24:
                Map.Entry entry3 = (Map.Entry) obj;
                Map.Entry entry4 = (Map.Entry) obj2;
                return ComparisonsKt.compareValues((Integer) entry3.getKey(), (Integer) entry4.getKey());
            case 25:
                return ComparisonsKt.compareValues(((Episode) obj).getNumber(), ((Episode) obj2).getNumber());
            case 26:
                return ComparisonsKt.compareValues(((Season) obj).getNumber(), ((Season) obj2).getNumber());
            case 27:
                return ComparisonsKt.compareValues(((Episode) obj).getNumber(), ((Episode) obj2).getNumber());
            case 28:
                // Pairs are ordered by their first value cast to Long, the same rule as the
                // default branch.
                return ComparisonsKt.compareValues((Long) ((Pair) obj).getFirst(), (Long) ((Pair) obj2).getFirst());
            default:
                return ComparisonsKt.compareValues((Long) ((Pair) obj).getFirst(), (Long) ((Pair) obj2).getFirst());
        }
    }
}
