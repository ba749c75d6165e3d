/*
 * Acts as a no-argument handler that passes the current host, user and password values to onSave
 * only when canSave is true.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

internal class SeedboxSaveAction(
    val canSave: Boolean,
    val onSave: (host: String, user: String, pass: String) -> Unit,
    val host: MutableState<String>,
    val user: MutableState<String>,
    val pass: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        if (canSave) onSave(host.value, user.value, pass.value)
    }
}
