/*
 * Downmixes 16-bit PCM that has more channels than a caller-supplied limit, using matrices from
 * AudioFallbackKt.downmixMatrix. onConfigure decides whether the processor is active, and
 * queueInput lazily builds the matrix for the current formats and mixes each frame. onReset drops
 * the cached matrix, so the next input rebuilds it.
 */
package com.example.beam.ui.components;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.BaseAudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class DownmixAudioProcessor extends BaseAudioProcessor {
    /**
     * The limit is read on every configure, so it may differ between configurations.
     */
    public final Function0 channelLimit;
    public float[] frame;
    public float[] matrix;
    public int matrixIn;
    public int matrixOut;

    public DownmixAudioProcessor(Function0 channelLimit) {
        this.channelLimit = channelLimit;
        this.matrix = new float[0];
        this.frame = new float[0];
    }

    @Override // androidx.media3.common.audio.BaseAudioProcessor
    public final AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat format) {
        int limit = ((Number) this.channelLimit.invoke()).intValue();
        // NOT_SET leaves the processor inactive when the input isn't 16-bit, already fits the
        // limit, or needs a limit downmixMatrix can't build. Example: 8 channels with a limit of 2
        // give 2-channel 16-bit output at the same rate.
        return (format.encoding != 2 || format.channelCount <= limit || AudioFallbackKt.downmixMatrix(format.channelCount, limit) == null) ? AudioProcessor.AudioFormat.NOT_SET : new AudioProcessor.AudioFormat(format.sampleRate, limit, 2);
    }

    @Override // androidx.media3.common.audio.BaseAudioProcessor
    public final void onReset() {
        this.matrix = new float[0];
        this.frame = new float[0];
        this.matrixIn = 0;
        this.matrixOut = 0;
    }

    @Override // androidx.media3.common.audio.AudioProcessor
    public final void queueInput(ByteBuffer buffer) {
        int inCount = this.inputAudioFormat.channelCount;
        int outCount = this.outputAudioFormat.channelCount;
        // The matrix is rebuilt only when the channel counts change; the all-zero fallback would
        // output silence.
        if (this.matrixIn != inCount || this.matrixOut != outCount) {
            float[] newMatrix = AudioFallbackKt.downmixMatrix(inCount, outCount);
            if (newMatrix == null) {
                newMatrix = new float[inCount * outCount];
            }
            this.matrix = newMatrix;
            this.frame = new float[inCount];
            this.matrixIn = inCount;
            this.matrixOut = outCount;
        }
        ByteBuffer input = buffer.slice().order(ByteOrder.nativeOrder());
        // Example: 1200 bytes of 6-channel input is 100 frames, which gives 400 bytes of stereo
        // output. Bytes of a partial frame are skipped, since the whole buffer is marked consumed
        // afterwards.
        int frames = (input.remaining() / 2) / inCount;
        ByteBuffer output = replaceOutputBuffer((outCount * frames) * 2);
        float[] matrix = this.matrix;
        float[] frame = this.frame;
        for (int f = 0; f < frames; f++) {
            for (int channel = 0; channel < inCount; channel++) {
                frame[channel] = input.getShort();
            }
            for (int out = 0; out < outCount; out++) {
                float sample = 0.0f;
                for (int channel = 0; channel < inCount; channel++) {
                    sample += frame[channel] * matrix[(channel * outCount) + out];
                }
                // Sums are rounded and clamped to the 16-bit range, so loud mixes clip instead of
                // wrapping around.
                output.putShort((short) RangesKt.coerceIn(MathKt.roundToInt(sample), -32768, 32767));
            }
        }
        buffer.position(buffer.limit());
        output.flip();
    }
}
