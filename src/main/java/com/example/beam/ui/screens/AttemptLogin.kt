/*
 * Logs in with the two keys held in state, showing loading during the call. On failure it sets an
 * error message and clears loading.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.MegaRepository

suspend fun attemptLogin(
    repository: MegaRepository,
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    accessKey: MutableState<Any?>,
    secretKey: MutableState<Any?>,
    errorMessage: MutableState<Any?>
) {
    isLoading.value = true
    // Both states must already hold strings, or the casts throw before login starts.
    val value = accessKey.value as String
    val value1 = secretKey.value as String
    val success = repository.login(value, value1)
    if (success) onLoginSuccess() else {
        errorMessage.value = "Invalid Credentials"
        isLoading.value = false
    }
}
