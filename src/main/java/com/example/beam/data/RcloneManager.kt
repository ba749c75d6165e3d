/*
 * Talks to the running rclone engines through their remote control API (POST
 * http://127.0.0.1:<rcPort>/<command>, JSON in and out) and maps their localhost stream URLs back
 * to remote paths. The MEGA engine's rc port is 5572; each seedbox engine has its own.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object RcloneManager {

    /** Read speed of the engine (bytes/s) and bytes read so far on the open handle; -1 = unknown. */
    class SourceStats(val speedBps: Long, val handleBytes: Long)

    /** Whether the MEGA engine that runs is the test binary (libsharerclone.so). */
    val testEngineActive: Boolean
        get() = MegaEngine.process?.isAlive == true && MegaEngine.engineBinaryPath?.endsWith("libsharerclone.so") == true

    /** Restarts the MEGA engine with the lean or full buffer when it runs with the other one. */
    fun ensureBufferProfile(context: Context, lean: Boolean) {
        MegaEngine.ensureBufferProfile(context, lean)
    }

    /** One rc call; null when the engine does not answer or answers with an error. */
    private fun rc(rcPort: Int, command: String, body: JSONObject = JSONObject()): JSONObject? = runCatching {
        val conn = URL("http://127.0.0.1:$rcPort/$command").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 1000
        conn.readTimeout = 2000
        conn.setRequestProperty("Content-Type", "application/json")
        try {
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.bufferedReader().use { JSONObject(it.readText()) }
        } finally {
            conn.disconnect()
        }
    }.getOrNull()

    /** Go heap in use by the engine (core/memstats HeapAlloc), -1 when it does not answer. */
    fun fetchEngineHeapBytes(rcPort: Int): Long =
        rc(rcPort, "core/memstats")?.optLong("HeapAlloc", -1L) ?: -1L

    /**
     * core/stats of the engine. With [path], the transfer reading that path gives speed and bytes;
     * without it (or when [totalSpeed] is set and no transfer matches) speed is the engine's total.
     */
    fun fetchSourceStats(rcPort: Int, path: String?, totalSpeed: Boolean): SourceStats {
        val stats = rc(rcPort, "core/stats") ?: return SourceStats(-1L, -1L)
        val transfers = stats.optJSONArray("transferring")
        val current = (0 until (transfers?.length() ?: 0)).map { transfers!!.getJSONObject(it) }
            .firstOrNull { path != null && it.optString("name").trimStart('/') == path.trimStart('/') }
        val speed = current?.optDouble("speed")?.toLong()
            ?: if (totalSpeed || path == null) stats.optDouble("speed", -1.0).toLong() else -1L
        return SourceStats(speed, current?.optLong("bytes", -1L) ?: -1L)
    }

    /** One path segment of a stream URL, percent-decoded. */
    fun decodeSegment(segment: String): String = Uri.decode(segment)

    /** The remote path behind a MEGA stream URL (http://127.0.0.1:8080/<bucket>/<path>). */
    fun remotePathFromUrl(url: String): String =
        url.removePrefix("http://127.0.0.1:${MegaEngine.port}/").substringBefore('?')
            .split("/").joinToString("/") { decodeSegment(it) }
}
