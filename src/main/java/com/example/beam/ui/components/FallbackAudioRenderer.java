/*
 * Extends the MediaCodec audio renderer so that certain formats are declined. A format is declined
 * when its "mime|channels" key is listed in the fallback's ffmpegFormats, FFmpeg can decode the
 * type, and the sink can't play it; such a format gets a fixed capability value. Every other
 * format goes through the inherited check.
 */
package com.example.beam.ui.components;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

public final class FallbackAudioRenderer extends MediaCodecAudioRenderer {
    public final AudioFallback fallback;
    public final AudioSink sink;

    public FallbackAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, Handler handler, AudioRendererEventListener audioRendererEventListener, DefaultAudioSink defaultAudioSink, AudioFallback audioFallback) {
        super(context, mediaCodecSelector, handler, audioRendererEventListener, defaultAudioSink);
        // The sink is kept so supportsFormat can ask it directly whether it plays a format.
        this.sink = defaultAudioSink;
        this.fallback = audioFallback;
    }

    @Override // androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
    public final int supportsFormat(MediaCodecSelector decoderSelector, Format format) throws MediaCodecUtil.DecoderQueryException {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            // Example: a 6-channel audio/ac3 format is looked up as "audio/ac3|6".
            if (this.fallback.ffmpegFormats.contains(mimeType + "|" + format.channelCount)) {
                // Leave formats the sink can't play to the FFmpeg decoder.
                if (AudioFallbackKt.ffmpegDecodes(mimeType)) {
                    if (!((DefaultAudioSink) this.sink).supportsFormat(format)) {
                        return RendererCapabilities.create(1, 0, 0, 0);
                    }
                }
            }
        }
        return super.supportsFormat(decoderSelector, format);
    }
}
