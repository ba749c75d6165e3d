/*
 * One comparator class that holds many unrelated sort rules and picks one from a numeric id fixed
 * at construction. The rules cover prefetch tasks, layout nodes, text ranges, and the app's
 * movies, shows, episodes, seasons, continue items, player apps, matches, pairs and map entries.
 * Callers must pass elements of the type the id expects, or the cast throws ClassCastException.
 * Several ids pass obj2 before obj to compareValues, which reverses their order compared with the
 * other rules.
 */
package androidx.recyclerview.widget;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.AnnotatedString$Range;

import com.example.beam.data.ContinueItem;
import com.example.beam.data.Episode;
import com.example.beam.data.HubDashboard$build$Match;
import com.example.beam.data.Movie;
import com.example.beam.data.PlayerApp;
import com.example.beam.data.Season;
import com.example.beam.data.TvShow;
import com.example.beam.data.db.EpisodeEntity;
import com.example.beam.data.db.MovieEntity;
import com.example.beam.data.db.ShowEntity;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

import okio.Okio;
import okio.Utf8;

public final class GapWorker$1 implements Comparator {
    /**
     * Selects the branch in compare. Any value not listed, including negatives and anything above
     * 28, falls to the default branch, which repeats id 28's rule.
     */
    public final int classId;

    public GapWorker$1(int i) {
        this.classId = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.classId) {
            // Prefetch tasks sort by four keys in turn: tasks that have a view, then immediate
            // tasks, then higher viewVelocity, then smaller distanceToItem.
            case 0:
                GapWorker$Task task = (GapWorker$Task) obj;
                GapWorker$Task task2 = (GapWorker$Task) obj2;
                // This only decides the order when exactly one task has a null view, and that task
                // goes after. When both or neither have a view, the next key decides.
                if ((task.view == null) != (task2.view == null)) {
                    return task.view == null ? 1 : -1;
                }
                boolean immediate = task.immediate;
                if (immediate != task2.immediate) {
                    return immediate ? -1 : 1;
                }
                // The second task's velocity comes first here, so a faster task gives a negative
                // result and sorts earlier. For velocities 5 (task) and 9 (task2), 9-5=4, so task2
                // sorts first.
                int velocityDiff = task2.viewVelocity - task.viewVelocity;
                if (velocityDiff != 0) {
                    return velocityDiff;
                }
                int distanceDiff = task.distanceToItem - task2.distanceToItem;
                if (distanceDiff != 0) {
                    return distanceDiff;
                }
                // Tasks that match on all four keys compare equal.
                return 0;
            case 1:
                LayoutNode node = (LayoutNode) obj;
                LayoutNode node2 = (LayoutNode) obj2;
                // Nodes sort by depth first. Nodes at the same depth fall back to their hashCode,
                // so two distinct nodes at one depth compare equal only if their hash codes
                // collide.
                int depthCompare = Okio.compare(node.depth, node2.depth);
                return depthCompare == 0 ? Okio.compare(node.hashCode(), node2.hashCode()) : depthCompare;
            case 2:
                AnnotatedString$Range range = (AnnotatedString$Range) obj;
                AnnotatedString$Range range2 = (AnnotatedString$Range) obj2;
                // Ranges are ordered by start only, so two ranges with the same start compare
                // equal whatever their ends.
                return Utf8.compareValues(range.start, range2.start);
            case 3:
                String year = ((Movie) obj).year;
                if (year == null) {
                    // A missing year becomes the string "9999", so with plain string comparison an
                    // undated movie sorts after four-digit years such as "2021".
                    year = "9999";
                }
                Movie movie = (Movie) obj2;
                String otherYear = movie.year;
                return Utf8.compareValues(year, otherYear != null ? otherYear : "9999");
            case 4:
                // obj2's recency is passed first, the reverse of the ascending cases. Ids 20, 21
                // and 22 repeat this exact rule.
                return Utf8.compareValues(((ContinueItem) obj2).recency, ((ContinueItem) obj).recency);
            case 5:
                return Utf8.compareValues(((Episode) obj).number, ((Episode) obj2).number);
            case 6:
                // Titles are lowercased with Locale.ROOT, so the order ignores case and does not
                // change with the device's language setting.
                String lowerCase = ((MovieEntity) obj).title.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);
                String lowerCase2 = ((MovieEntity) obj2).title.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase2);
                return Utf8.compareValues(lowerCase, lowerCase2);
            case 7:
                String lowerCase3 = ((ShowEntity) obj).title.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase3);
                String lowerCase4 = ((ShowEntity) obj2).title.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase4);
                return Utf8.compareValues(lowerCase3, lowerCase4);
            case 8:
                return Utf8.compareValues(((EpisodeEntity) obj).episodeNumber, ((EpisodeEntity) obj2).episodeNumber);
            case 9:
                // Ids 9 and 10 apply the same case-insensitive order to PlayerApp labels.
                String lowerCase5 = ((PlayerApp) obj).label.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase5);
                String lowerCase6 = ((PlayerApp) obj2).label.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase6);
                return Utf8.compareValues(lowerCase5, lowerCase6);
            case 10:
                String lowerCase7 = ((PlayerApp) obj).label.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase7);
                String lowerCase8 = ((PlayerApp) obj2).label.toLowerCase(Locale.ROOT);
                Okio.checkNotNullExpressionValue("toLowerCase(...)", lowerCase8);
                return Utf8.compareValues(lowerCase7, lowerCase8);
            case 11:
                return Utf8.compareValues(((TvShow) obj).title, ((TvShow) obj2).title);
            case 12:
                // The arguments are swapped: obj2's lastPlayedAt is compared against obj's, the
                // reverse of ids 13, 15 and 16.
                return Utf8.compareValues(((Movie) obj2).lastPlayedAt, ((Movie) obj).lastPlayedAt);
            case 13:
                return Utf8.compareValues(((Movie) obj).title, ((Movie) obj2).title);
            case 14:
                // A null rating counts as 0.0, and obj2's rating is passed first. For obj rated
                // 7.5 and obj2 unrated, the call compares 0.0 with 7.5.
                Double rating = ((Movie) obj2).rating;
                Double ratingOrZero = rating != null ? rating : Double.valueOf(0.0);
                Double otherRating = ((Movie) obj).rating;
                return Utf8.compareValues(ratingOrZero, otherRating != null ? otherRating : Double.valueOf(0.0));
            case 15:
                return Utf8.compareValues(((Movie) obj).title, ((Movie) obj2).title);
            case 16:
                return Utf8.compareValues(((Movie) obj).title, ((Movie) obj2).title);
            case 17:
                // Scores are compared with obj2 first, the reverse of the ascending rules.
                return Utf8.compareValues(((HubDashboard$build$Match) obj2).score, ((HubDashboard$build$Match) obj).score);
            case 18:
                Pair pair = (Pair) obj;
                Pair pair2 = (Pair) obj2;
                // Pairs are compared on their second value cast to Double, with obj2 first. A pair
                // whose second value is not a Double throws ClassCastException.
                return Utf8.compareValues((Double) pair2.second, (Double) pair.second);
            case 19:
                Map.Entry entry = (Map.Entry) obj;
                Map.Entry entry2 = (Map.Entry) obj2;
                // Entries are ordered by key cast to Integer, and their values are ignored. Id 24
                // is identical.
                return Utf8.compareValues((Integer) entry.getKey(), (Integer) entry2.getKey());
            case 20:
                return Utf8.compareValues(((ContinueItem) obj2).recency, ((ContinueItem) obj).recency);
            case 21:
                return Utf8.compareValues(((ContinueItem) obj2).recency, ((ContinueItem) obj).recency);
            case 22:
                return Utf8.compareValues(((ContinueItem) obj2).recency, ((ContinueItem) obj).recency);
            case 23:
                // The episode numbers are boxed explicitly before comparing, while id 8 passes the
                // same field directly. Both ids compare the same field.
                return Utf8.compareValues(Integer.valueOf(((EpisodeEntity) obj).episodeNumber), Integer.valueOf(((EpisodeEntity) obj2).episodeNumber));
            case 24:
                Map.Entry entry3 = (Map.Entry) obj;
                Map.Entry entry4 = (Map.Entry) obj2;
                return Utf8.compareValues((Integer) entry3.getKey(), (Integer) entry4.getKey());
            case 25:
                return Utf8.compareValues(((Episode) obj).number, ((Episode) obj2).number);
            case 26:
                return Utf8.compareValues(((Season) obj).number, ((Season) obj2).number);
            case 27:
                return Utf8.compareValues(((Episode) obj).number, ((Episode) obj2).number);
            case 28:
                // Pairs are ordered by their first value cast to Long, the same rule as the
                // default branch.
                return Utf8.compareValues((Long) ((Pair) obj).first, (Long) ((Pair) obj2).first);
            default:
                return Utf8.compareValues((Long) ((Pair) obj).first, (Long) ((Pair) obj2).first);
        }
    }
}
