/*
 * Routes one untyped argument into two shared Compose states, and classId decides what those
 * states mean. For ids 0-2 they get a true flag and a show paired with a source label; for any
 * other id they get an index and a counter.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import com.example.beam.data.TvShow

class TvShowMenuCallback(
    private val showMenuFromGrid: MutableState<Any?>,
    private val showMenuTarget: MutableState<Any?>,
    private val classId: Int,
) : (Any?) -> Unit {

    // Ids 0-2 open the show menu; any other id stores the index and bumps a counter.
    override fun invoke(p1: Any?) {
        when (classId) {
            0, 1, 2 -> onShow(p1 as TvShow)
            else -> onIndex((p1 as Number).toInt())
        }
    }

    private fun onShow(show: TvShow) {
        showMenuFromGrid.value = true
        // Id 0 labels the show local and id 1 labels it mega; id 2 is the only other id that
        // reaches here, and it gets box.
        showMenuTarget.value = show to when (classId) { 0 -> "local"; 1 -> "mega"; else -> "box" }
    }

    private fun onIndex(index: Int) {
        showMenuFromGrid.value = index
        // The target must already hold a number, so a value of 4 becomes 5.
        showMenuTarget.value = (showMenuTarget.value as Number).toInt() + 1
    }
}
