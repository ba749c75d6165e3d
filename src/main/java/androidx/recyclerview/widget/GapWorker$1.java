/*
 * The library rules of the comparator that the first commit merged with the app's sort rules
 * (those are now com.example.beam.data.ItemComparator): RecyclerView's prefetch-task order, which
 * is GapWorker's own comparator, and Compose's LayoutNode depth order and AnnotatedString range
 * order. The libraries ship these themselves, so this file stays out of the build.
 */
package androidx.recyclerview.widget;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.AnnotatedString$Range;

import java.util.Comparator;

import okio.Okio;
import okio.Utf8;

public final class GapWorker$1 implements Comparator {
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
            default:
                return 0;
        }
    }
}
