/*
 * Supplies two helpers for audio fallback. downmixMatrix builds gain matrices that fold 3 to 8
 * input channels into 6 or 2 outputs, and DownmixAudioProcessor applies them to each sample frame.
 * ffmpegDecodes works out once per MIME type whether the FFmpeg extension is present and accepts
 * that type. It keeps each answer in a map shared by all threads, and FallbackAudioRenderer
 * consults it.
 */
package com.example.beam.ui.components;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AudioFallbackKt {
    /**
     * Maps MIME type strings to the Boolean results of ffmpegDecodes. Entries are only ever added,
     * so the first answer for a type lasts for the life of the process.
     */
    public static final ConcurrentHashMap ffmpegSupport = new ConcurrentHashMap();

    /**
     * Builds a gain matrix of inChannels × outChannels (input-major) for downmixing to 5.1 or
     * stereo, scaling down any output channel whose summed power exceeds 1. Returns null when
     * the layout isn't supported.
     */
    public static final float[] downmixMatrix(int inChannels, int outChannels) {
        // roles[i] is the role of input channel i. Roles 0 to 5 line up with the six slots of the
        // 6-channel output, and roles 6, 7 and 8 are folded into other slots below. Smaller
        // layouts skip roles; for example, 4 inputs use roles 0, 1, 4 and 5.
        int[] roles;
        switch (inChannels) {
            case 3:
                roles = new int[]{0, 1, 2};
                break;
            case 4:
                roles = new int[]{0, 1, 4, 5};
                break;
            case 5:
                roles = new int[]{0, 1, 2, 4, 5};
                break;
            case 6:
                roles = new int[]{0, 1, 2, 3, 4, 5};
                break;
            case 7:
                roles = new int[]{0, 1, 2, 3, 4, 5, 6};
                break;
            case 8:
                roles = new int[]{0, 1, 2, 3, 4, 5, 7, 8};
                break;
            default:
                roles = null;
                break;
        }
        // Mono, stereo, more than eight inputs, or any target other than 6 or 2 channels yields
        // null, which callers treat as unsupported.
        if (roles == null || (outChannels != 6 && outChannels != 2)) {
            return null;
        }
        // The array is zero-filled, so any input/output pair not set below stays silent. Role 3
        // gets no gain in the stereo case, so that channel is dropped when mixing to 2 outputs.
        float[] matrix = new float[inChannels * outChannels];
        int length = roles.length;
        for (int channel = 0; channel < length; channel++) {
            int role = roles[channel];
            int row = channel * outChannels;
            switch (outChannels) {
                case 2:
                    switch (role) {
                        case 0:
                            matrix[row + 0] = 1.0f;
                            break;
                        case 1:
                            matrix[row + 1] = 1.0f;
                            break;
                        case 2:
                            // 0.70710677 is 1/√2, so a channel split or folded into an output adds
                            // half its power there.
                            matrix[row + 0] = 0.70710677f;
                            matrix[row + 1] = 0.70710677f;
                            break;
                        case 3:
                            break;
                        case 4:
                            matrix[row + 0] = 0.70710677f;
                            break;
                        case 5:
                            matrix[row + 1] = 0.70710677f;
                            break;
                        case 6:
                            matrix[row + 0] = 0.5f;
                            matrix[row + 1] = 0.5f;
                            break;
                        case 7:
                            matrix[row + 0] = 0.70710677f;
                            break;
                        case 8:
                            matrix[row + 1] = 0.70710677f;
                            break;
                    }
                    break;
                case 6:
                    switch (role) {
                        case 0:
                            matrix[row + 0] = 1.0f;
                            break;
                        case 1:
                            matrix[row + 1] = 1.0f;
                            break;
                        case 2:
                            matrix[row + 2] = 1.0f;
                            break;
                        case 3:
                            matrix[row + 3] = 1.0f;
                            break;
                        case 4:
                            matrix[row + 4] = 1.0f;
                            break;
                        case 5:
                            matrix[row + 5] = 1.0f;
                            break;
                        case 6:
                            matrix[row + 4] = 0.70710677f;
                            matrix[row + 5] = 0.70710677f;
                            break;
                        case 7:
                            matrix[row + 4] = 1.0f;
                            break;
                        case 8:
                            matrix[row + 5] = 1.0f;
                            break;
                    }
            }
        }
        // Each output column's squared gains are summed, and a column whose sum is above 1 is
        // scaled by 1/√sum. Example, 6 inputs to stereo: output 0 gets 1.0 from role 0 and 0.7071
        // from roles 2 and 4. The sum is 1 + 0.5 + 0.5 = 2, so the scale is 0.7071, leaving gains
        // of 0.7071, 0.5 and 0.5.
        for (int out = 0; out < outChannels; out++) {
            float sum = 0.0f;
            for (int channel = 0; channel < inChannels; channel++) {
                float gain = matrix[(outChannels * channel) + out];
                sum += gain * gain;
            }
            if (sum > 1.0f) {
                float scale = 1.0f / ((float) Math.sqrt(sum));
                for (int channel = 0; channel < inChannels; channel++) {
                    matrix[(channel * outChannels) + out] = matrix[(channel * outChannels) + out] * scale;
                }
            }
        }
        return matrix;
    }

    /**
     * ConcurrentHashMap rejects null keys, so mimeType must be non-null.
     */
    public static final boolean ffmpegDecodes(String mimeType) {
        Object cached = AudioFallbackKt.ffmpegSupport.get(mimeType);
        if (cached == null) {
            Object supported;
            // Any failure, including a missing FFmpeg extension, counts as unsupported.
            try {
                // Reflection makes a missing class or method throw inside the try. Both calls must
                // return Boolean.TRUE for the type to count as supported.
                Class<?> ffmpegLibrary = Class.forName("androidx.media3.decoder.ffmpeg.FfmpegLibrary");
                Object available = ffmpegLibrary.getMethod("isAvailable").invoke(null);
                supported = Boolean.TRUE.equals(available) && Boolean.TRUE.equals(
                        ffmpegLibrary.getMethod("supportsFormat", String.class).invoke(null, mimeType));
            } catch (Throwable e) {
                supported = Boolean.FALSE;
            }
            // When two threads miss at the same time, putIfAbsent makes both return whichever
            // result was stored first.
            Object previous = AudioFallbackKt.ffmpegSupport.putIfAbsent(mimeType, supported);
            cached = previous != null ? previous : supported;
        }
        return ((Boolean) cached).booleanValue();
    }
}
