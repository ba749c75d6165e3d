/*
 * Restores a saved session if one exists, showing loading only then. It calls onLoginSuccess on
 * success and clears loading on failure.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.MegaRepository

suspend fun loginSessionCheck(
    repository: MegaRepository,
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>
) {
    if (!repository.hasSession()) return
    isLoading.value = true
    val success = repository.loginWithSession()
    if (success) onLoginSuccess() else isLoading.value = false
}
