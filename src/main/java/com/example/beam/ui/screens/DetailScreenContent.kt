/*
 * Holds the full set of detail-screen values as constructor state and, when invoked as a
 * composable, hands every one of them to DetailScreen. Nullable fields such as ratings,
 * certificates, airing and onFixMatch are passed on unchanged, so handling of null stays with
 * DetailScreen. The rail pairs carry a title string with its list of items, and callbacks for
 * play, marking, cast, seasons and similar items travel alongside the data.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.data.Airing
import com.example.beam.data.CastMember
import com.example.beam.data.ContinueItem
import com.example.beam.data.Season
import com.example.beam.data.TvShow

/**
 * Parameter order follows DetailScreen's signature one to one; adding or reordering a parameter
 * means changing both lists together.
 */
private class DetailScreenContent (private val backdropUrl: String?,private val title: String,private val logoUrl: String?,private val kicker: String?,private val metaParts: List<String>,private val rating: Double?,private val imdbRating: Double?,private val rtRating: Int?,private val metascore: Int?,private val rated: String?,private val awards: String?,private val awardSummary: String?,private val localCert: String?,private val localCertCountry: String?,private val subgenres: List<String>,private val airing: Airing?,private val director: String?,private val writer: String?,private val released: String?,private val quality: String?,private val overview: String?,private val genres: List<String>,private val cast: List<CastMember>,private val hasProgress: Boolean,private val resumeMs: Long,private val durationMs: Long,private val isWatched: Boolean,private val fileName: String?,private val fileSize: Long?,private val analyzedRows: List<Pair<String, String>>,private val onPlay: () -> Unit,private val onPlayWith: () -> Unit,private val playEnabled: Boolean,private val sourceBadge: String?,private val onMarkWatched: () -> Unit,private val onMarkUnwatched: () -> Unit,private val onFixMatch: (() -> Unit)?,private val onCastClick: (CastMember) -> Unit,private val tvShow: TvShow?,private val seasons: List<Season>,private val onSeasonClick: (Season) -> Unit,private val onSeasonLongClick: (Season) -> Unit,private val collectionRail: Pair<String, List<ContinueItem>>?,private val directorRail: Pair<String, List<ContinueItem>>?,private val similarItems: List<ContinueItem>,private val onSimilarClick: (ContinueItem) -> Unit,private val onSimilarLongClick: (ContinueItem) -> Unit) {
    @Composable
    operator fun invoke() {
        // The call is purely positional, so two adjacent values of the same type swapped here
        // would compile and silently show wrong data.
        DetailScreen(backdropUrl,title,logoUrl,kicker,metaParts,rating,imdbRating,rtRating,metascore,rated,awards,awardSummary,localCert,localCertCountry,subgenres,airing,director,writer,released,quality, overview, genres, cast, hasProgress, resumeMs, durationMs, isWatched, fileName, fileSize, analyzedRows, onPlay, onPlayWith,playEnabled, sourceBadge, onMarkWatched, onMarkUnwatched, onFixMatch,  onCastClick,tvShow,seasons,onSeasonClick,onSeasonLongClick,collectionRail,directorRail,similarItems,onSimilarClick,onSimilarLongClick)

    }

}
