/*
 * A singleton action whose invoke does nothing, so every use shares this one instance.
 */
package com.example.beam.ui.components

/**
 * Shared no-op action used by [PosterCard].
 */
object PosterCardContent : () -> Unit {
    override fun invoke() {
    }
}
