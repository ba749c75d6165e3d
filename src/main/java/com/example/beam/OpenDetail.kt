/*
 * Opens the detail page of an item: pushes it on the shared detail stack and navigates to its
 * "detail/n" entry. The stack index keys the detail page's suggestion cache, so the slot being
 * filled drops what an earlier item at that index left there.
 */
package com.example.beam

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem

fun openDetail(
    navController: NavHostController,
    detailStack: SnapshotStateList<ContinueItem>,
    suggestionCache: MutableMap<Int, List<ContinueItem>>,
    item: ContinueItem,
) {
    val idx = detailStack.size
    suggestionCache.remove(idx)
    detailStack.add(item)
    navController.navigate("detail/$idx")
}
