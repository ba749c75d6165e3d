/*
 * A singleton no-argument callback whose invocation does nothing and returns Unit.
 */
package com.example.beam.ui.components

internal data object EpisodeCardEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
