/*
 * The fix-match sheet: a query field prefilled with the title, a "Search TMDB" button, and the
 * candidates found; picking one hands it to onSelect.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.TmdbCandidate
import com.example.beam.ui.theme.LocalAccent
import kotlinx.coroutines.launch

@Composable
fun FixMatchSheet(
    title: String,
    initialQuery: String,
    search: suspend (String) -> List<*>,
    onSelect: (TmdbCandidate) -> Unit,
) {
    val query = remember { mutableStateOf(initialQuery) }
    val results = remember { mutableStateOf<Any>(emptyList<TmdbCandidate>()) }
    val loading = remember { mutableStateOf(true) }
    val searchFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { fixMatchSheetInitialSearch(results, search, initialQuery, loading) }
    LaunchedEffect(Unit) { fixMatchSheetFocusRequest(searchFocus) }
    Column(
        Modifier.width(560.dp).background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            BasicTextField(
                value = query.value,
                onValueChange = { query.value = it },
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(LocalAccent.current),
                modifier = Modifier.weight(1f).focusRequester(searchFocus)
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)).padding(12.dp),
            )
            Surface(
                onClick = { scope.launch { fixMatchSheetRunSearch(loading, query, results, search) } },
                shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
            ) {
                Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    UpNextRailLambda.SEARCH_LABEL.invoke(currentComposer, 0)
                }
            }
        }
        if (loading.value) {
            LoadingIndicator()
        } else if ((results.value as? List<*>).isNullOrEmpty()) {
            Text("No matches found.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        } else {
            val pick = remember(onSelect) { FixMatchSheetListContent(onSelect, results) }
            LazyColumn(Modifier.heightIn(max = 420.dp), content = remember(results.value, pick) { FixMatchSheetListContent(results, pick) })
        }
    }
}
