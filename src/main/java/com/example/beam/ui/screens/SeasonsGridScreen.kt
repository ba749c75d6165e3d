/*
 * A show's seasons as a grid of poster cards under the show's title. A click opens the season
 * (onNavigate), a long press its menu (onOpen). A season without its own poster shows the show's.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.components.PosterCard

@Composable
fun SeasonsGridScreen(show: TvShow, seasons: List<Season>, onNavigate: (Season) -> Unit, onOpen: (Season) -> Unit) {
    Column(Modifier.fillMaxSize().padding(top = 28.dp)) {
        Text(show.title, Modifier.padding(horizontal = 32.dp), style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onSurface)
        LazyVerticalGrid(GridCells.Fixed(5), Modifier.fillMaxSize(), contentPadding = PaddingValues(32.dp, 16.dp, 32.dp, 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            items(seasons, key = { it.number }) { season ->
                PosterCard("Season ${season.number}", season.posterUrl ?: show.posterUrl, showLabel = true,
                    onClick = { onNavigate(season) }, onLongClick = { onOpen(season) })
            }
        }
    }
}
