/*
 * Turns one listed folder into a click handler that sends the entry's docId and the given label to
 * assign, along with both pick states; true selects Movies and false selects TV Shows.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

// Kind 0 assigns the listed folder to Movies, any other kind to TV Shows
class FolderEntryAssignAction(
    private val folder: FolderEntry,
    private val label: String,
    private val moviesPick: MutableState<Pair<String, String>?>,
    private val tvPick: MutableState<Pair<String, String>?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> assign(moviesPick, tvPick, true, folder.docId, label)
            else -> assign(moviesPick, tvPick, false, folder.docId, label)
        }
    }
}
