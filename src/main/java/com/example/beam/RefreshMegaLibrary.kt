/*
 * Used as a no-argument refresh callback that forwards the scope, Kids flag, repositories,
 * context, link-mode flag and local movie and show lists it was built with to refreshMega, each by
 * name.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.MegaRepository
import com.example.beam.data.TmdbRepository

import kotlin.jvm.functions.Function0

/**
 * Refresh lambda: reloads the MEGA library through [refreshMega].
 */
internal class RefreshMegaLibrary(
  private val coroutineScope: kotlinx.coroutines.CoroutineScope,
  private val kidsContextState: MutableState<Boolean>,
  private val megaRepository: MegaRepository,
  private val context: Context,
  private val tmdbRepository: TmdbRepository,
  private val linkModeState: MutableState<Boolean>,
  private val allLocalMoviesState: MutableState<List<com.example.beam.data.Movie>>,
  private val allLocalTvShowsState: MutableState<List<com.example.beam.data.TvShow>>,
) : Function0<Unit> {
  override fun invoke() {
    // The state objects, not their current values, are passed, so refreshMega sees whatever they
    // hold when it runs rather than a copy taken when this object was built.
    refreshMega(
      coroutineScope = coroutineScope,
      kidsContext = kidsContextState,
      megaRepository = megaRepository,
      context = context,
      tmdbRepository = tmdbRepository,
      linkMode = linkModeState,
      allLocalMovies = allLocalMoviesState,
      allLocalTvShows = allLocalTvShowsState,
    )
  }
}
