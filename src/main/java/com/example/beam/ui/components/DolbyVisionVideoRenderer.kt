/*
 * Chooses video decoders for a format. If a decoder found for the stream supports its own profile
 * and level, the standard sorted list is kept; otherwise the decoders for the Dolby Vision
 * base-layer format from dvBaseLayerFormat are used. supportsFormat mirrors that choice, so track
 * selection sees a stream as playable when its base layer is.
 */
package com.example.beam.ui.components

import android.content.Context
import android.os.Handler
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import java.util.concurrent.atomic.AtomicReference

/**
 * Video renderer that falls back to the decoders of a Dolby Vision stream's base layer when no
 * decoder supports the stream's own profile and level.
 */
internal class DolbyVisionVideoRenderer(
    context: Context,
    mediaCodecSelector: MediaCodecSelector,
    allowedJoiningTimeMs: Long,
    handler: Handler,
    listener: VideoRendererEventListener,
    private val dvBaseLayerActive: AtomicReference<Any?>,
) : MediaCodecVideoRenderer(
    context,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    handler,
    listener,
    DefaultRenderersFactory.MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY
) {
    override fun getDecoderInfos(
        mediaCodecSelector: MediaCodecSelector,
        format: Format,
        requiresSecureDecoder: Boolean
    ): List<MediaCodecInfo> {
        // The check below accepts decoders whose MIME type is either the stream's own or
        // MediaCodecUtil's alternative MIME type for the format.
        val dual = super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder)
        val dualSorted = MediaCodecUtil.getDecoderInfosSortedByFormatSupport(dual, format)
        // A decoder already supports the stream's own profile and level: keep the stock list.
        if (dualSorted.any { platform ->
                (platform.mimeType == format.sampleMimeType ||
                    platform.mimeType == MediaCodecUtil.getAlternativeCodecMimeType(format)) &&
                    platform.isFormatSupported(format)
            }
        ) return dualSorted

        // Otherwise use the base layer's decoders, if there are any.
        val baseLayer = dvBaseLayerFormat(format)
        // dvBaseLayerFormat gives null when there is no base layer, and then the stock list is
        // returned.
        if (baseLayer != null) {
            val baseInfos = super.getDecoderInfos(mediaCodecSelector, baseLayer, requiresSecureDecoder)
            val baseSorted = MediaCodecUtil.getDecoderInfosSortedByFormatSupport(baseInfos, baseLayer)
            // An empty base list falls back to dualSorted. That list may be empty, or may hold
            // only decoders that fail the profile and level check.
            if (baseSorted.isNotEmpty()) {
                dvBaseLayerActive.set(true)
                return baseSorted
            }
        }
        return dualSorted
    }

    // Reports the base layer's support when it is better than the stream's own.
    override fun supportsFormat(mediaCodecSelector: MediaCodecSelector, format: Format): Int {
        val native = super.supportsFormat(mediaCodecSelector, format)
        val baseLayer = dvBaseLayerFormat(format) ?: return native
        val fallback = super.supportsFormat(mediaCodecSelector, baseLayer)
        // Only the format-support bits are compared. For example, if native reports
        // FORMAT_EXCEEDS_CAPABILITIES and the base layer FORMAT_HANDLED, the whole fallback value
        // is returned, including its adaptive and tunneling bits. On a tie, native is kept.
        return if ((fallback and RendererCapabilities.FORMAT_SUPPORT_MASK) >
            (native and RendererCapabilities.FORMAT_SUPPORT_MASK)
        ) fallback else native
    }
}

/**
 * The Dolby Vision stream's backward-compatible base layer as its own format: HEVC for profiles 4,
 * 7 and 8, AVC for profile 9; null for other profiles (5 has no base layer) and for other types.
 */
internal fun dvBaseLayerFormat(format: Format): Format? {
    if (format.sampleMimeType != MimeTypes.VIDEO_DOLBY_VISION) return null
    // "dvhe.08.06" -> profile 8.
    val profile = format.codecs?.split('.')?.getOrNull(1)?.toIntOrNull() ?: return null
    val mime = when (profile) {
        4, 7, 8 -> MimeTypes.VIDEO_H265
        9 -> MimeTypes.VIDEO_H264
        else -> return null
    }
    return format.buildUpon().setSampleMimeType(mime).setCodecs(null).build()
}
