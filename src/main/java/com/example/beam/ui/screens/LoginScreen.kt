/*
 * The MEGA sign-in screen ("login" route): a saved session is restored silently first
 * (LoginSessionCheck.kt, loading shown only while it tries); otherwise the S4 Access Key and S4
 * Secret Key are entered and Login signs in (AttemptLogin.kt, "Invalid Credentials" on refusal).
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.MegaRepository
import com.example.beam.ui.components.LoadingIndicator
import com.example.beam.ui.theme.beamTextFieldColors
import kotlinx.coroutines.launch

/**
 * The text states hold Any? and are cast back to String, and the change callbacks are cast to
 * (String) -> Unit. That needs the unchecked-cast suppression.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun LoginScreen(repository: MegaRepository, onLoginSuccess: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Starts false, so the form can show before loginSessionCheck decides whether to set loading
    // while it tries the saved session.
    val isLoading = remember { mutableStateOf(false) }
    // Typed Any? but read back with as String, so only strings may be stored here; anything else
    // throws on the next composition.
    val accessKey = remember { mutableStateOf<Any?>("") }
    val secretKey = remember { mutableStateOf<Any?>("") }
    // Null means no error; the error text is composed only when this holds a string.
    val errorMessage = remember { mutableStateOf<Any?>(null) }
    // Keyed on repository, so the silent session check runs once per repository instance, and
    // again only if a different one is passed.
    LaunchedEffect(repository) { loginSessionCheck(repository, onLoginSuccess, isLoading) }
    // The early return comes after every remember call, so the typed keys and any error survive a
    // loading phase.
    if (isLoading.value) return LoadingIndicator()
    Column(Modifier.fillMaxSize(), Arrangement.spacedBy(16.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
        Text("MEGA S4", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
        // Created once with no keys, so the same callback instance writes into accessKey for the
        // screen's lifetime.
        OutlinedTextField(accessKey.value as String, remember { LoginStateCallback(accessKey, 0) as (String) -> Unit }, Modifier.width(420.dp),
            singleLine = true, label = ComposableSingletonsLoginScreenKtLambda1.lambda8, colors = beamTextFieldColors())
        OutlinedTextField(secretKey.value as String, remember { LoginStateCallback(secretKey, 0) as (String) -> Unit }, Modifier.width(420.dp),
            singleLine = true, label = ComposableSingletonsLoginScreenKtLambda1.lambda9, colors = beamTextFieldColors(),
            visualTransformation = PasswordVisualTransformation())
        (errorMessage.value as String?)?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = androidx.compose.material3.MaterialTheme.colorScheme.error) }
        // Runs in the screen's composition scope, so an attempt in flight is cancelled if the
        // screen leaves composition. Each press launches its own attempt.
        Button(onClick = { scope.launch { attemptLogin(repository, onLoginSuccess, isLoading, accessKey, secretKey, errorMessage) } },
            content = ComposableSingletonsLoginScreenKtLambda3.lambda1)
    }
}
