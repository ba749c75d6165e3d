/*
 * The spec labels of the episodes grid (AppNavigationBody): one episode's spec tokens out of the
 * season's spec map that the "episodes_grid" route fills with loadSpecMap.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import com.example.beam.data.Episode

/** The episodes grid's spec labels: [episodeSpecs] holds the season's spec map (loadSpecMap, keyed
 *  by media id), read when a row asks, so rows recompose once the specs arrive. */
@Suppress("UNCHECKED_CAST")
internal fun episodeSpecsFunction(episodeSpecs: MutableState<*>): (Episode) -> List<String> =
    { ep -> ((episodeSpecs.value as Map<*, *>?)?.get(mediaIdOf(ep.megaNode)) as List<String>?).orEmpty() }
