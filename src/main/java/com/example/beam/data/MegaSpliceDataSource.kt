/*
 * Serves one media read by starting on a direct HTTP link and switching to a second source partway
 * through, at the same byte offset. The Factory holds state that every source it creates shares:
 * the cached link, the time it was fetched and a failure counter. open() checks the counter, then
 * asks presign() for a link and opens the direct source, and uses WebDAV if any step fails. read()
 * counts the bytes served on the direct link. At the splice target, or if the link ends early, it
 * closes that link and reopens WebDAV with subrange. open() must come before read(), and close()
 * releases whichever source is active.
 */
package com.example.beam.data

import android.net.Uri
import android.os.SystemClock

import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.TransferListener

import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.min

import org.json.JSONObject

/**
 * Starts playback on a presigned direct link to the `mega:` remote and, once SPLICE_BYTES have
 * been served, closes it and continues on WebDAV at the next offset.
 * If presigning or opening the direct link fails, everything is read through WebDAV.
 */
internal class MegaSpliceDataSource(
    private val factory: Factory,
    private val direct: DefaultHttpDataSource,
    private val webdav: DataSource,
) : DataSource {

    class Factory(
        videoUrl: String,
        private val webdavFactory: DataSource.Factory,
        transferListener: TransferListener,
    ) : DataSource.Factory {
        /**
         * Worked out once per factory, so every source it creates asks for a link to the same
         * path.
         */
        internal val remotePath: String = RcloneManager.remotePathFromUrl(videoUrl)
        private val directFactory = DefaultHttpDataSource.Factory()
            .setTransferListener(transferListener)
        /**
         * Guarded by the factory's monitor; open() sets it to null inside synchronized(factory) so
         * the next presign() fetches a fresh link.
         */
        internal var presignedUrl: String? = null
        private var presignedAtMs: Long = 0L
        /**
         * 20 hours, which is 72,000,000 ms, four hours shorter than the 24h expiry presign() asks
         * for.
         */
        private val TTL_MS = 20L * 60 * 60 * 1000

        /**
         * Only a successful direct open sets this back to zero; at two or more, open() skips
         * presign() entirely.
         */
        @Volatile var consecutiveFailures = 0

        override fun createDataSource(): DataSource = MegaSpliceDataSource(
            factory = this,
            direct = directFactory.createDataSource(),
            webdav = webdavFactory.createDataSource(),
        )

        /** Asks the local rc server for a public link to [remotePath]; the link is reused for [TTL_MS]. */
        @Synchronized
        internal fun presign(): String {
            // The timer is monotonic, so changes to the wall clock do not shorten or stretch the
            // link's lifetime.
            val now = SystemClock.elapsedRealtime()
            val cached = presignedUrl
            if (cached != null && now - presignedAtMs < TTL_MS) return cached
            val conn = URL("http://127.0.0.1:5572/operations/publiclink").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"; conn.doOutput = true
            conn.connectTimeout = 3000; conn.readTimeout = 10000
            conn.setRequestProperty("Content-Type", "application/json")
            val body = JSONObject().put("fs", "mega:").put("remote", remotePath).put("expire", "24h").toString()
            conn.outputStream.use { it.write(body.toByteArray()) }
            // On a status outside 200..299 it reads the error stream, so the exception message
            // carries the server's reply.
            val text = (if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream)
                .bufferedReader().use { it.readText() }
            if (conn.responseCode !in 200..299) error("rc publiclink failed (${conn.responseCode}): $text")
            // The cache time is taken when the request starts, not when the reply arrives.
            return JSONObject(text).getString("url").also { presignedUrl = it; presignedAtMs = now }
        }
    }

    /**
     * Kept so a splice can reopen WebDAV with the caller's own URI and range.
     */
    private var originalSpec: DataSpec? = null
    private var active: DataSource? = null
    private var phase1 = false          // true = reading from `direct`
    private var declaredLen = -1L
    /**
     * Counts only bytes delivered by the direct link, measured from the opened position.
     */
    private var served = 0L
    private var spliceTarget = 0L

    override fun addTransferListener(listener: TransferListener) { direct.addTransferListener(listener); webdav.addTransferListener(listener) }

    override fun open(dataSpec: DataSpec): Long {
        originalSpec = dataSpec; served = 0L
        // After two failures in a row, every open goes straight to WebDAV.
        if (factory.consecutiveFailures >= 2) {
            val n = webdav.open(dataSpec)
            active = webdav; phase1 = false
            return n
        }
        val url = try { factory.presign() } catch (e: Exception) {
            e.printStackTrace()
            factory.consecutiveFailures++
            val n = webdav.open(dataSpec)
            active = webdav; phase1 = false
            return n
        }
        return try {
            // If the presigned URL is expired or unreachable, this open throws and we fall back
            // to WebDAV at the same position.
            val n = direct.open(dataSpec.buildUpon().setUri(Uri.parse(url)).setLength(C.LENGTH_UNSET.toLong()).build())
            factory.consecutiveFailures = 0
            active = direct; phase1 = true
            // Example: with the caller's length unset and n at 100,000,000, the spliceTarget is
            // 6,291,456; with n at 4,000,000, the target is 4,000,000.
            declaredLen = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length else n
            spliceTarget = if (declaredLen != C.LENGTH_UNSET.toLong()) min(SPLICE_BYTES, declaredLen) else SPLICE_BYTES
            declaredLen
        } catch (e: Exception) {
            e.printStackTrace()
            factory.consecutiveFailures++
            // Drop the cached link so the next open presigns again.
            synchronized(factory) { factory.presignedUrl = null }
            // Closes any half-open connection before WebDAV takes over at the same position.
            runCatching { direct.close() }
            val n = webdav.open(dataSpec)
            active = webdav; phase1 = false
            n
        }
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) return 0
        val ds = active ?: error("read() before open()")
        // Once on WebDAV, reads pass straight through.
        if (!phase1) return ds.read(buffer, offset, readLength)
        if (declaredLen != C.LENGTH_UNSET.toLong() && served >= declaredLen) return C.RESULT_END_OF_INPUT

        // Splice to WebDAV at our served offset once we're past the prebuffer point.
        if (served >= spliceTarget) {
            runCatching { direct.close() }
            // subrange moves the position forward by the served bytes and shrinks any set length
            // by the same amount.
            webdav.open(originalSpec!!.subrange(served))
            active = webdav; phase1 = false
            return webdav.read(buffer, offset, readLength)
        }
        // Read only up to the splice point.
        val cap = min(readLength.toLong(), spliceTarget - served).toInt()
        val n = direct.read(buffer, offset, cap)
        if (n == C.RESULT_END_OF_INPUT) {
            // When the length is unknown, the end of the direct stream is taken as the end of the
            // media.
            if (declaredLen == C.LENGTH_UNSET.toLong()) return C.RESULT_END_OF_INPUT
            // The direct link ended before the declared length: continue on WebDAV at the current offset.
            runCatching { direct.close() }
            webdav.open(originalSpec!!.subrange(served))
            active = webdav; phase1 = false
            return webdav.read(buffer, offset, readLength)
        }
        served += n
        return n
    }

    override fun getUri(): Uri? = active?.uri
    /**
     * Clears active before closing, so no stale source is left even if close() throws.
     */
    override fun close() { val ds = active; active = null; phase1 = false; ds?.close() }
    override fun getResponseHeaders(): Map<String, List<String>> = active?.responseHeaders ?: emptyMap()

    private companion object {
        /** Bytes read from the direct link before splicing to WebDAV. */
        const val SPLICE_BYTES = 6L * 1024 * 1024
    }
}
