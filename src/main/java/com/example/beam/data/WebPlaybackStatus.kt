package com.example.beam.data

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONException
import org.json.JSONObject

/**
 * Canlı "şu an ne oynuyor" durumu. Video 8080'deki Mega tarayıcıdan, bir BOX
 * proxy'sinden ya da yerelden oynatılıyor olabilir.
 */
object WebPlaybackStatus {

    /**
     * Bundles one playback with byte counters that are updated elsewhere and read here through
     * get(). mediaId is a plain constructor parameter and is not kept as a property.
     */
    class Session(
        val title: String?,
        mediaId: String,
        val videoUrl: String,
        val player: ExoPlayer,
        val streamBytes: AtomicLong,
        val playerHandleBytes: AtomicLong,
    ) {
        /**
         * Wall-clock start of the session; sessionMs in the snapshot is the time elapsed since
         * this moment.
         */
        val startedAt = System.currentTimeMillis()
    }

    // Ana iş parçacığı ile diğer iş parçacıkları arasında görünür olmalı.
    @Volatile
    var session: Session? = null

    /**
     * Posts work to the main looper, the only thread readOnMain may run on.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns null for an unparsable URL or a non-loopback host; otherwise the result is whatever
     * SeedboxManager.forPort gives for the port, which is -1 when the URL has no explicit port.
     */
    fun boxEngineOf(url: String): SeedboxEngine? {
        // Yerel BOX proxy URL'si 127.0.0.1:<port>/ biçimindedir; motor porta göre bulunur.
        val uri = runCatching { Uri.parse(url) }.getOrNull()
            ?.takeIf { it.host == "127.0.0.1" }
            ?: return null
        return SeedboxManager.forPort(uri.port)
    }

    /**
     * Anlık oynatıcı durumu — SADECE ana iş parçacığından çağrılmalı. Oturum bu
     * arada değiştiyse null döner.
     */
    @android.annotation.SuppressLint("UnsafeOptInUsageError")
    @Throws(JSONException::class)
    fun readOnMain(s: Session): JSONObject? {
        // Identity check, so a snapshot requested for an old session is dropped rather than
        // describing a newer player.
        if (session !== s) return null
        val p = s.player
        return JSONObject().apply {
            // A blank or null title falls back to the last path segment without its query,
            // URL-decoded; for example, .../a/My%20Film.mkv?x=1 gives "My Film.mkv". If decoding
            // throws, the raw segment is kept.
            put("title", s.title?.takeIf { it.isNotBlank() }
                ?: s.videoUrl.substringAfterLast('/').substringBefore('?')
                    .let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) })
            // The 8080 prefix is tested first, so that URL is "mega" even if a BOX engine is also
            // registered on port 8080.
            val source = when {
                s.videoUrl.startsWith("http://127.0.0.1:8080/") -> "mega"
                else -> boxEngineOf(s.videoUrl)?.remoteName ?: "local"
            }
            put("source", source)
            if (source == "mega") {
                put("remotePath", RcloneManager.remotePathFromUrl(s.videoUrl))
            } else {
                // For a BOX URL, the text after the engine's port prefix is cut at '?' and each
                // segment is re-encoded while the slashes are kept, so "a/b c.mkv" becomes
                // "a/b%20c.mkv". With no engine, no remotePath is written.
                boxEngineOf(s.videoUrl)
                    ?.also { e -> put("remotePath", s.videoUrl.removePrefix("http://127.0.0.1:${e.port}/").substringBefore('?').split("/").joinToString("/", transform = Uri::encode)) }
            }
            // READY is split on playWhenReady, so a loaded but paused player reads "paused".
            // STATE_IDLE and any other value map to "idle".
            put("state", when (p.playbackState) {
                Player.STATE_BUFFERING -> "buffering"
                Player.STATE_READY -> if (p.playWhenReady) "playing" else "paused"
                Player.STATE_ENDED -> "ended"
                else -> "idle"
            })
            put("posMs", p.currentPosition)
            // An unknown duration, which is negative, and a zero duration are both reported as 0.
            put("durMs", p.duration.takeIf { it > 0 } ?: 0L)
            put("bufferedMs", p.totalBufferedDuration)
            // -1 marks that no video decoder counters exist yet.
            put("dropped", p.videoDecoderCounters?.droppedBufferCount ?: -1)
            put("streamBytes", s.streamBytes.get())
            put("playerHandleBytes", s.playerHandleBytes.get())
            put("sessionMs", System.currentTimeMillis() - s.startedAt)
            p.videoFormat?.let { f ->
                put("video", JSONObject().apply {
                    put("w", f.width); put("h", f.height); put("fps", f.frameRate.toDouble())
                    put("mime", f.sampleMimeType.orEmpty())
                    put("codecs", f.codecs.orEmpty())
                    // Average bitrate is preferred. When it is not positive, the peak bitrate is
                    // used, and that may also be unset.
                    put("bps", if (f.averageBitrate > 0) f.averageBitrate else f.peakBitrate)
                    // Only the ST2084 (PQ) and HLG transfers are labelled; SDR or missing color
                    // info gives an empty string.
                    put("hdr", when (f.colorInfo?.colorTransfer) {
                        androidx.media3.common.C.COLOR_TRANSFER_ST2084 -> "HDR10"
                        androidx.media3.common.C.COLOR_TRANSFER_HLG -> "HLG"
                        else -> ""
                    })
                })
            }
            // Written only when an audio format is known, with the same bitrate fallback as the
            // video block.
            p.audioFormat?.let { f ->
                put("audio", JSONObject().apply {
                    put("mime", f.sampleMimeType.orEmpty())
                    put("codecs", f.codecs ?: "")
                    put("channels", f.channelCount)
                    put("rate", f.sampleRate)
                    put("bps", if (f.averageBitrate > 0) f.averageBitrate else f.peakBitrate)
                })
            }
        }
    }

}
