/*
 * Sends one JSON GET to a fixed host plus the caller's path and reduces the outcome to a two-case
 * sealed result. Setup, status, read and blank-body failures all become None, while cancellation
 * is rethrown.
 */
package com.example.beam.data

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.io.use
import kotlin.text.Regex

// Minimal GET client for the title API. Failures collapse to Answer.None rather than
// throwing; only cancellation and errors propagate.
internal object ImdbHttp {

    private const val BASE_URL = "https://api.tiffara.com"

    /**
     * Both timeouts are in milliseconds, so a stalled host costs about five seconds to connect and
     * five seconds per blocking read.
     */
    private const val CONNECT_TIMEOUT_MS = 5_000
    private const val READ_TIMEOUT_MS = 5_000

    // An IMDb title id: "tt" followed by at least five digits.
    val IMDB_ID = Regex("^tt[0-9]{5,}$")

    /**
     * None carries no detail, so callers cannot tell a 404 from a timeout.
     */
    sealed class Answer {
        object None : Answer()
        class Body(val json: String) : Answer()
    }

    // One GET, one answer.
    //   Body = the server said 200 and the body isn't blank.
    //   None = anything else: the connection couldn't be set up, a non-200,
    //          a failed read, or a 200 that came back blank.
    fun get(path: String): Answer {
        // A malformed path or a non-HTTP connection is caught here, before any network traffic.
        val conn = try {
            (URL(MetadataHosts.url(BASE_URL + path)).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                setRequestProperty("Accept", "application/json")
            }
        } catch (_: Exception) {
            return Answer.None
        }

        return try {
            // Reading responseCode is what sends the request, so network failures throw from here
            // into the catches below.
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                // Drain the error stream; its content is ignored and failures here don't matter.
                runCatching { conn.errorStream?.bufferedReader()?.use { it.readText() } }
                return Answer.None
            }

            val json = conn.inputStream.bufferedReader().use { it.readText() }
            if (json.isBlank()) Answer.None else Answer.Body(json)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            Answer.None
        } finally {
            // Runs on every exit, including the early non-200 return.
            runCatching { conn.disconnect() }
        }
    }
}
