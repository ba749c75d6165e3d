/*
 * Turns the current folder's ID and label into a click handler that takes no arguments. The
 * handler passes both pick states to assign, and the boolean argument is true for Movies and false
 * for TV Shows.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

// Kind 0 assigns the current folder to Movies, any other kind to TV Shows
class FolderAssignAction(
    private val currentDocId: String,
    private val currentLabel: String,
    private val moviesPick: MutableState<Pair<String, String>?>,
    private val tvPick: MutableState<Pair<String, String>?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> assign(moviesPick, tvPick, true, currentDocId, currentLabel)
            else -> assign(moviesPick, tvPick, false, currentDocId, currentLabel)
        }
    }
}
