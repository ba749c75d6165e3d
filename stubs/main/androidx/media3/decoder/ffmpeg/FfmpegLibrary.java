/*
 * Stand-in for media3's FFmpeg decoder extension (androidx.media3.decoder.ffmpeg), which no
 * registry serves prebuilt: its native library is never present here, so the extension reports
 * itself unavailable and decodes no format.
 */
package androidx.media3.decoder.ffmpeg;

public final class FfmpegLibrary {
    private FfmpegLibrary() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static boolean supportsFormat(String mimeType) {
        return false;
    }
}
