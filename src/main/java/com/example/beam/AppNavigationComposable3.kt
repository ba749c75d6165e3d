/*
 * Builds the source chooser screen for one navigation destination by turning shared app state into
 * click handlers and subtitles. The constructor captures the navigation controller, coroutine
 * scope, per-source stats and posters, and the MutableState flags that the navigation helpers read
 * and write. invoke runs inside the animated destination on every composition. A source gets a
 * handler only when it is usable: Mega connected, a local source present, a seedbox configured or
 * kids mode on. Otherwise null is passed.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.DriveAvailability
import com.example.beam.data.Movie
import com.example.beam.data.SettingsStore
import com.example.beam.data.SourceStats
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.SourceChooserScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Arguments are captured once, but invoke reads the states' current values during composition, so
 * changes to those states recompose the screen.
 */
internal class AppNavigationComposable3(
	private val navController: NavHostController,
	private val coroutineScope: CoroutineScope,
	private val context: Context,
	private val boxStats: SourceStats,
	private val megaStats: SourceStats,
	private val localStats: SourceStats,
	private val megaPosters: List<String>,
	private val localPosters: List<String>,
	private val boxPosters: List<String>,
	private val megaConnectedState: MutableState<Boolean>,
	private val kidsContextState: MutableState<Boolean>,
	private val linkModeState: MutableState<Boolean>,
	private val allLocalMoviesState: MutableState<List<Movie>>,
	private val allLocalTvShowsState: MutableState<List<TvShow>>,
	private val linkOnlineState: MutableState<Boolean>,
	private val allBoxMoviesState: MutableState<List<Movie>>,
	private val allBoxTvShowsState: MutableState<List<TvShow>>,
	private val kidsModeState: MutableState<Boolean>,
	private val driveAvailState: State<DriveAvailability.Snapshot>,
) {
	@Composable
	operator fun invoke(
		scope: AnimatedContentScope,
		it: NavBackStackEntry,
	) {
		// Reading the value here, outside the lambda, makes the handler appear or disappear as the
		// Mega connection state changes.
		val megaConnected = megaConnectedState.value
		val kidsCtx = kidsContextState
		val nav = navController
		// The lambda captures the kids context state holder rather than its value, so the helper
		// sees the current flag when the user clicks. This call passes 0, while the kids handler
		// passes 1.
		val megaClick = if (megaConnected) remember(nav) {
			{ appNavigationKidsContext(nav, kidsCtx, 0) }
		} else null

		val localLinkMode = linkModeState
		// The state holders passed inside are captured by reference and do not change identity, so
		// remember keys only on the scope, context and controller.
		val localClick = if (hasLocalSource(context, localLinkMode)) remember(coroutineScope, context, navController) {
			{
				OpenLocalHub(
					navController = navController,
					kidsContextState = kidsContextState,
					coroutineScope = coroutineScope,
					context = context,
					linkModeState = linkModeState,
					allLocalMoviesState = allLocalMoviesState,
					allLocalTvShowsState = allLocalTvShowsState,
					linkOnlineState = linkOnlineState,
				)()
			}
		} else null

		val localSub = if (localLinkMode.value) "Main Beam library \u00B7 LAN" else null
		val boxConfigured = SettingsStore.isAnySeedboxConfigured(context)
		val boxSrc: SourceStats? = if (boxConfigured) boxStats else null
		val boxClick = if (boxConfigured) remember(coroutineScope, context, navController) {
			{
				appNavigationBoxLink(
					navController = navController,
					kidsContextState = kidsContextState,
					coroutineScope = coroutineScope,
					context = context,
					allBoxMoviesState = allBoxMoviesState,
					allBoxTvShowsState = allBoxTvShowsState,
				)
			}
		} else null
		val kidsClick: (() -> Unit)? = if (kidsModeState.value) remember(nav) {
			{ appNavigationKidsContext(nav, kidsCtx, 1) }
		} else null

		// Link mode shows the server status or host; otherwise report drives that are not connected.
		val localSub3 = if (localLinkMode.value && linkOnlineState.value == false) {
			"Beam server unreachable"
		} else if (localLinkMode.value) SettingsStore.getLinkHost(context) else {
			val avail = driveAvailState.value
			// Counts appear only when some drive is missing. With 3 registered and 2 connected the
			// subtitle reads "2 of 3 drives connected", while 0 registered or all 3 connected
			// gives null.
			if (avail.registered > 0 && avail.connected < avail.registered) {
				"${avail.connected} of ${avail.registered} drives connected"
			} else null
		}

		SourceChooserScreen(
			megaStats = megaStats,
			localStats = localStats,
			megaPosters = megaPosters,
			localPosters = localPosters,
			onChooseMega = megaClick,
			onChooseLocal = localClick,
			onNavigateToSettings = remember(nav) { { nav.navigate(NavDest.SETTINGS) } },
			onChooseKids = kidsClick,
			boxStats = boxSrc,
			boxPosters = boxPosters,
			onChooseBox = boxClick,
			localNote = localSub3,
			localKind = localSub,
		)
	}
}

/** The "source_chooser" route of AppNavigationRoutes. */
internal typealias SourceChooserRoute = AppNavigationComposable3
