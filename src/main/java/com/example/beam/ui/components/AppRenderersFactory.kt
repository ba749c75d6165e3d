/*
 * Builds renderers with DefaultRenderersFactory's standard behaviour, holding the isShield flag,
 * the audio fallback state and the shared Dolby Vision reference as constructor properties.
 */
package com.example.beam.ui.components

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory
import java.util.concurrent.atomic.AtomicReference

class AppRenderersFactory(
    context: Context,
    private val isShield: Boolean,
    private val audioFallback: AudioFallback,
    private val dvBaseLayerActive: AtomicReference<Any?>,
) : DefaultRenderersFactory(context)
