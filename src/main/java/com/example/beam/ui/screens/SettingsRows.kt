/*
 * The shared rows of the settings and licence screens (SectionLabel, SettingsCard, SourceActionRow,
 * ToggleRow, RateChip, ApiKeyRow, PlayerToggleRow, the focus ring, the modal Dialog), the forms the
 * lowered section bodies call with the composer passed by hand, and the Analyze Media Specs toggle.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.PlayerApp
import com.example.beam.ui.theme.Accent

/** Heading above a settings card. */
@Composable
fun SectionLabel(text: String) {
    Text(text, Modifier.padding(start = 4.dp, top = 20.dp, bottom = 8.dp), style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** The rounded card around one section's rows. */
@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
}

/** A text block with one button at its end. */
@Composable
fun SourceActionRow(title: String, subtitle: String, actionLabel: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), Arrangement.spacedBy(16.dp), Alignment.CenterVertically) {
        Column(Modifier.weight(1f), Arrangement.spacedBy(4.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Surface(onClick = onClick, shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)), border = focusRing(RoundedCornerShape(8.dp))) {
            Text(actionLabel, Modifier.padding(horizontal = 22.dp, vertical = 12.dp), style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** An on/off row; the whole row is the button. */
@Composable
fun ToggleRow(title: String, description: String, checked: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), Arrangement.spacedBy(16.dp), Alignment.CenterVertically) {
            Column(Modifier.weight(1f), Arrangement.spacedBy(4.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(description, style = MaterialTheme.typography.bodySmall)
            }
            Text(if (checked) "ON" else "OFF", style = MaterialTheme.typography.titleSmall,
                color = if (checked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A choice chip (refresh rate, cache size); a disabled chip cannot be picked. */
@Composable
fun RateChip(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, enabled = enabled, shape = ClickableSurfaceDefaults.shape(CircleShape), border = focusRing(CircleShape),
        colors = ClickableSurfaceDefaults.colors(containerColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)) {
        RateChipContent3(1, label, selected)(this)
    }
}

/** An API key row: the masked key and Set/Edit; a click opens the editor. */
@Composable
fun ApiKeyRow(title: String, description: String, value: String, focusRequester: FocusRequester, onEdit: () -> Unit) {
    Surface(onClick = onEdit, modifier = Modifier.fillMaxWidth().focusRequester(focusRequester), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)) {
        ApiKeyRowSetContent(title, description, value)(this)
    }
}

/** One external player with its shown/hidden state. */
@Composable
fun PlayerToggleRow(app: PlayerApp, enabled: Boolean, onToggle: () -> Unit) {
    Surface(onClick = onToggle, modifier = Modifier.fillMaxWidth(), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)) {
        PlayerToggleRowContent(0, app, enabled)(this)
    }
}

/** The 2dp Accent ring a focused button wears. */
@Composable
fun focusRing(shape: Shape) = ClickableSurfaceDefaults.border(focusedBorder = Border(BorderStroke(2.dp, Accent), shape = shape))

/** Whether Beam Link player mode is on. */
fun linkPlayerModeEnabled(linkPlayerMode: MutableState<Boolean>): Boolean = linkPlayerMode.value

// The forms the lowered section bodies call, with the composer passed by hand (always run: 1).
@Suppress("UNCHECKED_CAST")
private fun lowered(composer: Composer, body: @Composable () -> Unit) = (body as (Composer, Int) -> Unit)(composer, 1)
@JvmName("SectionLabelLowered")
internal fun SectionLabel(text: String, composer: Composer, changed: Int) = lowered(composer) { SectionLabel(text) }
@Suppress("UNCHECKED_CAST")
internal fun SettingsCard(content: ComposableLambda, composer: Composer, changed: Int) =
    // A ComposableLambda is called as its Function3 (a cast to a Composable function type checks arity 2 and fails).
    lowered(composer) { SettingsCard { content(this, currentComposer, 1) } }
@Suppress("UNCHECKED_CAST")
internal fun ToggleRow(title: String, description: String, checked: Boolean, onClick: Any, composer: Composer, changed: Int) =
    lowered(composer) { ToggleRow(title, description, checked, onClick as () -> Unit) }
@Suppress("UNCHECKED_CAST")
internal fun SourceActionRow(title: String, subtitle: String, actionLabel: String, onClick: Any, composer: Composer, changed: Int) =
    lowered(composer) { SourceActionRow(title, subtitle, actionLabel, onClick as () -> Unit) }

/** A modal panel over the screen. */
@Composable
internal fun Dialog(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
        Column(Modifier.widthIn(max = 640.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)).padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)) { content() }
    }
}

/** "Analyze Media Specs": flips analyze_specs and, when switched on, analyzes the library now. */
internal class AnalyzeSpecsToggle(
    private val context: Context,
    private val onAnalyzeNow: () -> Unit,
    private val analyzeSpecsEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        analyzeSpecsEnabled.value = !analyzeSpecsEnabled.value
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putBoolean("analyze_specs", analyzeSpecsEnabled.value).apply()
        if (analyzeSpecsEnabled.value) onAnalyzeNow()
    }
}
