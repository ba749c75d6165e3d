/*
 * Supplies the content for a crossfade on a loading flag. While the flag is true it shows a
 * loading indicator; otherwise it shows a movie grid for the stored genre, with open and play
 * callbacks kept across recompositions. The movie list, controller, cache, repository and picker
 * state delegates all arrive through the constructor and are captured into those callbacks. The
 * composable itself receives only the flag.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.ui.components.LoadingIndicator
import com.example.beam.ui.screens.MoviesGridScreen

class AppNavigationLambda18Inner(
    @JvmField val movies: List<Movie>,
    @JvmField val navController: NavHostController,
    @JvmField val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    @JvmField val context: Context,
    @JvmField val megaRepository: MegaRepository,
    @JvmField val genre: Int,
    @JvmField val detailStack: SnapshotStateList<ContinueItem>,
    @JvmField val pickerUrlDelegate: MutableState<String?>,
    @JvmField val pickerTitleDelegate: MutableState<String?>,
    @JvmField val pickerMediaIdDelegate: MutableState<String?>,
    @JvmField val pickerPlayersDelegate: MutableState<List<PlayerApp>>,
    @JvmField val pickerContinueDelegate: MutableState<ContinueItem?>,
    @JvmField val pickerFixMovieDelegate: MutableState<Pair<Movie, String>?>,
    @JvmField val pickerDetailsDelegate: MutableState<ContinueItem?>,
    @JvmField val pickerOnDetailDelegate: MutableState<(() -> Unit)?>,
    @JvmField val pickerOfflineDelegate: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(loading: Boolean) {
        if (loading) {
            LoadingIndicator()
        } else {
            // The loading and loaded branches are separate groups, so each keeps its own
            // remembered slots.
            val list = movies
            // The open callback is keyed on the controller and cache instances only. detailStack
            // is captured from whichever build created the callback.
            val onOpen = remember(navController, suggestionCache) {
                OpenDetailAction(navController, detailStack, suggestionCache, 1)
            }
            // The play callback is keyed on context and repository. The nine picker delegates are
            // captured but are not keys.
            val onPlay = remember(context, megaRepository) {
                MovieGridPickerCallback(
                    context, megaRepository, pickerUrlDelegate, pickerTitleDelegate, pickerMediaIdDelegate,
                    pickerPlayersDelegate, pickerContinueDelegate, pickerFixMovieDelegate, pickerDetailsDelegate,
                    pickerOnDetailDelegate, pickerOfflineDelegate, 1
                )
            }
            MoviesGridScreen(list, onOpen, onPlay, genre)
        }
    }
}
