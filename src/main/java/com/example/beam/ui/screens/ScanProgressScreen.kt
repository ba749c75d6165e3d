/*
 * The scan progress screen ("scan" route): the phase, a bar of done over total, the title at work,
 * and one action that takes focus: "Run in background" while the scan runs (back to where it was
 * started), "View Library" once it ends (SeedboxDialogButton kind 1 draws both labels).
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.ui.components.ResumeBar

@Composable
fun ScanProgressScreen(running: Boolean, phase: String, done: Int, total: Int, currentTitle: String?,
                       onViewLibrary: () -> Unit, onBack: () -> Unit) {
    val actionFocus = remember { FocusRequester() }
    LaunchedEffect(running) { focusScanAction(actionFocus) }
    Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 28.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(onClick = onBack, shape = ClickableSurfaceDefaults.shape(CircleShape), border = focusRing(CircleShape),
                content = ComposableSingletonsLoginScreenKtLambda3.lambda10)
            Text(if (running) "Scanning Library" else "Library Scan", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
        }
        Text(phase, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        if (total > 0) {
            ResumeBar(done.toFloat() / total, Modifier.width(480.dp))
            Text("$done / $total", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (running && !currentTitle.isNullOrBlank()) {
            Text(currentTitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Surface(onClick = if (running) onBack else onViewLibrary, modifier = Modifier.focusRequester(actionFocus),
            shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(9.dp)), border = focusRing(RoundedCornerShape(9.dp)),
            colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.primary)) { SeedboxDialogButton(1, running)(this) }
    }
}
