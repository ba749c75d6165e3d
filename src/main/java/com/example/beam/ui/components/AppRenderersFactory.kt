/*
 * Builds renderers with DefaultRenderersFactory's standard behaviour, holding the isShield flag,
 * the audio fallback state and the shared Dolby Vision reference as constructor properties. The
 * MediaCodec audio renderer is swapped for FallbackAudioRenderer (the sink downmixes through the
 * fallback's processor) and the MediaCodec video renderer for DolbyVisionVideoRenderer; extension
 * renderers come after them, so a format the audio renderer declines goes to FFmpeg.
 */
package com.example.beam.ui.components

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import java.util.concurrent.atomic.AtomicReference

class AppRenderersFactory(
    context: Context,
    private val isShield: Boolean,
    private val audioFallback: AudioFallback,
    private val dvBaseLayerActive: AtomicReference<Any?>,
) : DefaultRenderersFactory(context) {
    init {
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON)
    }

    override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean): AudioSink =
        DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .setAudioProcessors(arrayOf(audioFallback.downmix))
            .build()

    override fun buildAudioRenderers(
        context: Context, extensionRendererMode: Int, mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean, audioSink: AudioSink, eventHandler: Handler,
        eventListener: AudioRendererEventListener, out: ArrayList<Renderer>,
    ) {
        super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler, eventListener, out)
        val i = out.indexOfFirst { it is MediaCodecAudioRenderer }
        if (i >= 0 && audioSink is DefaultAudioSink) {
            out[i] = FallbackAudioRenderer(context, mediaCodecSelector, eventHandler, eventListener, audioSink, audioFallback)
        }
    }

    override fun buildVideoRenderers(
        context: Context, extensionRendererMode: Int, mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean, eventHandler: Handler, eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long, out: ArrayList<Renderer>,
    ) {
        super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out)
        val i = out.indexOfFirst { it is MediaCodecVideoRenderer }
        if (i >= 0) {
            out[i] = DolbyVisionVideoRenderer(context, mediaCodecSelector, allowedVideoJoiningTimeMs, eventHandler, eventListener, dvBaseLayerActive)
        }
    }
}
