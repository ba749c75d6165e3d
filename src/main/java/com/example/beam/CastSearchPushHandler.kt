/*
 * Handles picking an item from a cast search: when called as a function, it pushes the item onto
 * the detail stack through navController, then clears castSearchTarget.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem

internal class CastSearchPushHandler(
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val navController: NavHostController,
    private val castSearchTarget: MutableState<Pair<String, Boolean>?>
) : (ContinueItem) -> Unit {
    override fun invoke(item: ContinueItem) {
        pushDetail(detailStack, navController, item)
        castSearchTarget.value = null
    }
}
