/*
 * Renders the metadata settings entry in the same two passes: classId 0 draws the label and card,
 * and a classId 1 instance fills it with one row per API key. Each row gets the key's current
 * text, its own focus requester and a remembered SettingsScreen14Lambda built from that key's
 * editing flag, with id 3 for TMDB and 4 for OMDb.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Metadata section of the settings list: classId 0 draws the list item, any other id the card contents.
internal class TmdbOmdbKeysLambda(
    private val gateFocus: FocusRequester,
    private val gateFocusOmdb: FocusRequester,
    private val tmdbKey: MutableState<String>,
    private val editingKey: MutableState<Boolean>,
    private val omdbKey: MutableState<String>,
    private val editingOmdbKey: MutableState<Boolean>,
    private val classId: Int
) {
    @Composable
    fun invoke(p1: Any) {
        when (classId) {
            0 -> invoke(p1 as TvLazyListItemScope)
            else -> invoke(p1 as ColumnScope)
        }
    }

    @Composable
    private fun invoke(scope: TvLazyListItemScope) {
        SectionLabel("Metadata")
        // Passes every state holder through unchanged, so the inner instance reads and writes the
        // same MutableState objects as the caller.
        SettingsCard { TmdbOmdbKeysLambda(gateFocus, gateFocusOmdb, tmdbKey, editingKey, omdbKey, editingOmdbKey, 1).invoke(this) }
    }

    @Composable
    private fun invoke(scope: ColumnScope) {
        // remember keeps one SettingsScreen14Lambda per row across recompositions, built from the
        // state holder captured on first composition.
        ApiKeyRow("TMDB API Key", "Used for posters & plot details. If unset, Beam falls back to the file name.", tmdbKey.value, gateFocus, remember { LinkHostToggleCallback(editingKey as MutableState<Any?>, 3) })
        ApiKeyRow("OMDb API Key", "Adds IMDb, Rotten Tomatoes & Metacritic ratings plus awards, fetched on scan. Optional; free tier is 1,000 lookups/day.", omdbKey.value, gateFocusOmdb, remember { LinkHostToggleCallback(editingOmdbKey as MutableState<Any?>, 4) })
    }
}
