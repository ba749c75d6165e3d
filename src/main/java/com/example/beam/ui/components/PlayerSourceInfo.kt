/*
 * The text of the player's stats overlay: the title, what plays (video and audio formats, Dolby
 * Vision base layer), the display mode, the buffer, and where the bytes come from (the player's
 * own intake rate since the last refresh, the engine's read speed and open handle, the player's
 * handle and the engine heap). Unknown values (-1) are left out.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.os.Build
import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import java.util.Locale

private fun mbps(bitsPerSecond: Long): String = String.format(Locale.US, "%.1f Mbps", bitsPerSecond / 1_000_000.0)

private fun codecName(mime: String?): String = mime?.substringAfter('/')?.uppercase() ?: "?"

internal fun buildPlayerSourceInfo(
    player: ExoPlayer,
    activity: Activity?,
    streamBytes: Long,
    prevStreamBytes: Long,
    prevStreamElapsedMs: Long,
    engineHeapBytes: Long,
    engineHandleBytes: Long,
    playerHandleBytes: Long,
    streamBps: Long,
    name: String,
    tunneled: Boolean,
    dvBaseLayerActive: Any?,
): String {
    val lines = ArrayList<String>()
    lines += name
    val v: Format? = player.videoFormat
    if (v != null) {
        val parts = ArrayList<String>()
        parts += codecName(v.sampleMimeType) + (v.codecs?.let { " ($it)" } ?: "")
        if (v.width > 0 && v.height > 0) parts += "${v.width}×${v.height}"
        if (v.frameRate > 0f) parts += String.format(Locale.US, "%.3f fps", v.frameRate)
        if (v.bitrate > 0) parts += mbps(v.bitrate.toLong())
        if (dvBaseLayerActive == true) parts += "DV base layer"
        lines += "Video   " + parts.joinToString(" · ")
    }
    val a: Format? = player.audioFormat
    if (a != null) {
        val parts = ArrayList<String>()
        parts += codecName(a.sampleMimeType)
        if (a.channelCount > 0) parts += "${a.channelCount} ch"
        if (a.sampleRate > 0) parts += "${a.sampleRate / 1000.0} kHz"
        if (a.bitrate > 0) parts += "${a.bitrate / 1000} kbps"
        lines += "Audio   " + parts.joinToString(" · ")
    }
    val display = activity?.let { if (Build.VERSION.SDK_INT >= 30) it.display else it.windowManager.defaultDisplay }
    display?.mode?.let { m ->
        lines += String.format(Locale.US, "Display %d×%d @ %.3f Hz", m.physicalWidth, m.physicalHeight, m.refreshRate) +
            if (tunneled) " · tunneled" else ""
    }
    lines += String.format(Locale.US, "Buffer  %.1f s", player.totalBufferedDuration / 1000.0)
    val elapsed = SystemClock.elapsedRealtime() - prevStreamElapsedMs
    val intake = if (elapsed > 0) (streamBytes - prevStreamBytes) * 8_000L / elapsed else -1L
    lines += "Stream  " + listOfNotNull(intake.takeIf { it >= 0 }?.let { mbps(it) }, formatBytes(streamBytes)).joinToString(" · ")
    if (streamBps >= 0 || engineHandleBytes >= 0) {
        lines += "Source  " + listOfNotNull(
            streamBps.takeIf { it >= 0 }?.let { mbps(it * 8) },
            engineHandleBytes.takeIf { it >= 0 }?.let { "handle " + formatBytes(it) },
        ).joinToString(" · ")
    }
    if (playerHandleBytes > 0) lines += "Player  handle " + formatBytes(playerHandleBytes)
    if (engineHeapBytes >= 0) lines += "Engine  heap " + formatBytes(engineHeapBytes)
    return lines.joinToString("\n")
}
