/*
 * STAND-IN for the licence server, which is not here. A local HTTP server on 127.0.0.1 (a free
 * port) that refuses every request: each POST (/v1/check, /v1/release, anything) gets 403 with
 * {"error":"refused"}. It never unlocks, starts a trial or hands out a transfer code. Point the
 * app's "licence_server_url" setting at [url].
 */
package com.example.beam.hosts

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class LicenceStandIn : AutoCloseable {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Requests refused so far. */
    val refused = AtomicInteger()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            try {
                ex.requestBody.readBytes()
                val body = """{"error":"refused"}""".toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(403, body.size.toLong())
                ex.responseBody.use { it.write(body) }
                refused.incrementAndGet()
            } catch (_: Exception) {
            } finally {
                ex.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
