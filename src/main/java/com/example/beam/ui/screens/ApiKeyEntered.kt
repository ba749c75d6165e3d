/*
 * Handles a submitted API key by trimming it, storing it in the given state, saving it in
 * "beam_settings", and then closing the editor and asking for gate focus to be restored. When
 * classId is 0 the key is saved under "tmdb_api_key"; any other value saves it under
 * "omdb_api_key". Both branches write to the state passed as tmdbKey.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

/** Stores the entered TMDb (classId 0) or OMDb API key and closes the key editor. */
class ApiKeyEntered(
    private val classId: Int,
    private val context: Context,
    private val tmdbKey: MutableState<String>,
    private val restoreGateFocus: MutableState<Boolean>,
    private val editingKey: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(input: String) =
        when (classId) {
            0 -> {
                // Trimming turns " abc " into "abc"; blank input is stored as an empty string, not
                // null.
                val entered = input.trim()
                with(tmdbKey) {
                    value = entered
                    context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                        .edit().putString("tmdb_api_key", value).apply()
                    restoreGateFocus.value = true
                    editingKey.value = false
                }
            }
            else -> {
                val entered = input.trim()
                with(tmdbKey) {
                    value = entered
                    context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                        .edit().putString("omdb_api_key", value).apply()
                    restoreGateFocus.value = true
                    editingKey.value = false
                }
            }
        }
}
