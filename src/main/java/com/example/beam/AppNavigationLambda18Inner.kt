/*
 * Supplies the content for a crossfade on a loading flag. While the flag is true it shows a
 * loading indicator; otherwise it shows a movie grid for the stored genre, with open and play
 * callbacks kept across recompositions. The movie list, controller, cache, repository and picker
 * state delegates all arrive through the constructor and are captured into those callbacks. The
 * composable itself receives only the flag, the composer and the changed flags.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import coil.util._Calls

import com.example.beam.data.MegaRepository
import com.example.beam.ui.components.LoadingKt

import kotlin.jvm.internal.Lambda

class AppNavigationLambda18Inner(
    @JvmField val movies: List<*>,
    @JvmField val navController: NavHostController,
    @JvmField val suggestionCache: Map<*, *>,
    @JvmField val context: Context,
    @JvmField val megaRepository: MegaRepository,
    @JvmField val genre: Int,
    @JvmField val detailStack: SnapshotStateList<*>,
    @JvmField val pickerUrlDelegate: MutableState<*>,
    @JvmField val pickerTitleDelegate: MutableState<*>,
    @JvmField val pickerMediaIdDelegate: MutableState<*>,
    @JvmField val pickerPlayersDelegate: MutableState<*>,
    @JvmField val pickerContinueDelegate: MutableState<*>,
    @JvmField val pickerFixMovieDelegate: MutableState<*>,
    @JvmField val pickerDetailsDelegate: MutableState<*>,
    @JvmField val pickerOnDetailDelegate: MutableState<*>,
    @JvmField val pickerOfflineDelegate: MutableState<*>
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val loading = p1 as Boolean
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // When the caller sent no verdict on loading (changed & 6 is 0), the composer compares the
        // flag itself and adds 4 if it differs or 2 if not.
        val dirty = if ((changed and 6) == 0) {
            changed or (if (composer.changed(loading)) 4 else 2)
        } else {
            changed
        }
        // For example, changed 16 with an unchanged flag gives 18, and 18 & 0x13 is 18, so a
        // skipping composer reuses the last output. Bit 0 set, or a changed flag, prevents the
        // skip.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else if (loading) {
            composer.startReplaceableGroup(-69246441)
            LoadingKt.LoadingIndicator(null, composer, 0, 1)
            composer.endReplaceableGroup()
        } else {
            // The loading and loaded branches sit in groups with distinct keys, so each keeps its
            // own remembered slots.
            composer.startReplaceableGroup(-69246369)
            val list = movies
            composer.startReplaceableGroup(-69246042)
            // The open callback is keyed on the controller and cache instances only. detailStack
            // is captured from whichever build created the callback.
            val invalid = composer.changedInstance(navController) or composer.changedInstance(suggestionCache)
            var open = composer.rememberedValue()
            if (invalid || open === Composer.Empty) {
                open = `AppNavigationKt$AppNavigation$25$3$1$5$4$1`(navController, detailStack, suggestionCache, 1)
                composer.updateRememberedValue(open)
            }
            val onOpen = open as Function1<Any?, Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-69245934)
            // The play callback is keyed on context and repository. The nine picker delegates are
            // captured but are not keys.
            val playInvalid = composer.changedInstance(context) or composer.changedInstance(megaRepository)
            var play = composer.rememberedValue()
            if (playInvalid || play === Composer.Empty) {
                play = `AppNavigationKt$AppNavigation$25$3$1$24$2$1`(
                    context, megaRepository, pickerUrlDelegate, pickerTitleDelegate, pickerMediaIdDelegate,
                    pickerPlayersDelegate, pickerContinueDelegate, pickerFixMovieDelegate, pickerDetailsDelegate,
                    pickerOnDetailDelegate, pickerOfflineDelegate, 1
                )
                composer.updateRememberedValue(play)
            }
            val onPlay = play as Function1<Any?, Unit>
            composer.endReplaceableGroup()
            _Calls.MoviesGridScreen(list, onOpen, onPlay, genre, composer, 0, 0)
            composer.endReplaceableGroup()
        }
        return Unit
    }
}
