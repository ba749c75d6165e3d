/*
 * STAND-IN for an HTTPS seedbox (a web server with directory listings behind a login), which
 * cannot be reached here. A local HTTP server on 127.0.0.1 (a free port) serves a folder: a
 * directory answers with an HTML index of links, as nginx's autoindex does, a file with its bytes
 * (ranges too); every request needs the given user and password (basic auth), else 401. rclone's
 * "http" remote reads it as it reads a real seedbox; a Settings slot's URL points at [url].
 */
package com.example.beam.hosts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64

class SeedboxStandIn(private val root: File, private val user: String, private val pass: String) : AutoCloseable {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> try { answer(ex) } catch (_: Exception) {} finally { ex.close() } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val expected = "Basic " + Base64.getEncoder().encodeToString("$user:$pass".toByteArray())
        if (ex.requestHeaders.getFirst("Authorization") != expected) {
            ex.responseHeaders.add("WWW-Authenticate", "Basic realm=\"seedbox\"")
            return ex.sendResponseHeaders(401, -1)
        }
        val rel = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8").trimStart('/')
        val file = File(root, rel).canonicalFile
        if (!file.path.startsWith(root.canonicalPath) || !file.exists()) return ex.sendResponseHeaders(404, -1)
        val head = ex.requestMethod == "HEAD"
        if (file.isDirectory) {
            // A directory is listed with a trailing slash in its own address and its sub-folders'.
            if (!ex.requestURI.rawPath.endsWith("/")) {
                ex.responseHeaders.add("Location", ex.requestURI.rawPath + "/")
                return ex.sendResponseHeaders(301, -1)
            }
            val links = file.listFiles()!!.sortedBy { it.name }.joinToString("\n") {
                val href = URLEncoder.encode(it.name, "UTF-8").replace("+", "%20") + if (it.isDirectory) "/" else ""
                "<a href=\"$href\">${it.name}${if (it.isDirectory) "/" else ""}</a>"
            }
            val page = "<html><head><title>Index of /$rel</title></head><body><pre><a href=\"../\">../</a>\n$links\n</pre></body></html>"
                .toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html")
            ex.sendResponseHeaders(200, if (head) -1 else page.size.toLong())
            if (!head) ex.responseBody.write(page)
            return
        }
        val bytes = file.readBytes()
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        ex.responseHeaders.add("Last-Modified", "Wed, 01 Jan 2025 00:00:00 GMT")
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split('-')
        if (range != null) {
            val start = range[0].toInt()
            val end = range.getOrNull(1)?.toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
            ex.responseHeaders.add("Content-Range", "bytes $start-$end/${bytes.size}")
            ex.sendResponseHeaders(206, if (head) -1 else (end - start + 1).toLong())
            if (!head) ex.responseBody.write(bytes, start, end - start + 1)
        } else {
            // A HEAD answer still tells the size, which rclone reads from it.
            if (head) ex.responseHeaders.add("Content-Length", bytes.size.toString())
            ex.sendResponseHeaders(200, if (head) -1 else bytes.size.toLong())
            if (!head) ex.responseBody.write(bytes)
        }
    }
}
