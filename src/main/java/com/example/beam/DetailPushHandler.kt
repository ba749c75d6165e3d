/*
 * Wraps pushDetail in a reusable click-handler object.
 */
package com.example.beam

import com.example.beam.data.ContinueItem

/** Forwards the selected item to pushDetail with the detail stack and nav controller. */
private class DetailPushHandler(
    private val detailStack: androidx.compose.runtime.snapshots.SnapshotStateList<ContinueItem>,
    private val navController: androidx.navigation.NavHostController,
) : (ContinueItem) -> Unit {
    /**
     * Implements the function type, so it can be passed anywhere a (ContinueItem) -> Unit is
     * expected.
     */
    override fun invoke(item: ContinueItem) = pushDetail(detailStack, navController, item)
}

/** Pushes [item] on the detail stack and opens its "detail/n" entry, n being its stack index. */
internal fun pushDetail(
    detailStack: androidx.compose.runtime.snapshots.SnapshotStateList<ContinueItem>,
    navController: androidx.navigation.NavHostController,
    item: ContinueItem,
) {
    detailStack.add(item)
    navController.navigate("detail/${detailStack.lastIndex}")
}
