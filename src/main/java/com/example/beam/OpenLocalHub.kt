/*
 * Used as a no-argument callback that clears Kids mode, starts a reload of the local movie and
 * show lists through loadLocalFromCache, then navigates to 'local_hub'.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import kotlin.jvm.functions.Function0

/**
 * The 'local_hub' open closure. Exits Kids mode, reloads the local
 * lists from the cache, and navigates to 'local_hub'.
 */
internal class OpenLocalHub(
  private val navController: NavHostController,
  private val kidsContextState: MutableState<Boolean>,
  private val coroutineScope: kotlinx.coroutines.CoroutineScope,
  private val context: Context,
  private val linkModeState: MutableState<Boolean>,
  private val allLocalMoviesState: MutableState<List<com.example.beam.data.Movie>>,
  private val allLocalTvShowsState: MutableState<List<com.example.beam.data.TvShow>>,
  private val linkOnlineState: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    kidsContextState.value = false
    // The shared list and link states are passed as objects, so the load writes into the same
    // state the hub reads; it is called before navigating, so the load has started before the hub
    // composes.
    loadLocalFromCache(
      context, linkModeState, allLocalMoviesState,
      allLocalTvShowsState, linkOnlineState, coroutineScope,
    )
    navController.navigate("local_hub")
  }
}
