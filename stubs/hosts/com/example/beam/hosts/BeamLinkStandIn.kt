/*
 * STAND-IN for the Beam Link host, another Beam on the LAN sharing its local library, which is not
 * here. A local HTTP server on 127.0.0.1 (a free port, or the one given) answers the calls the link client makes,
 * computing each answer from the request and a folder of video files: Movies/<Title (Year)>.<ext>
 * and TV Shows/<Show>/.../<Show>.SxxEyy[.Episode title].<ext>.
 *  - GET /link.json: the catalogue (gzip when asked), each file's id being its file:// uri, with
 *    the watched marks received so far, the version "ver" and the offline-drive list "off" (empty).
 *  - GET /link.ver: {"v": version, "off": []}; the version changes with the files and the marks.
 *  - POST /control {"action":"watched","key":<id>,"watched":bool}: records the mark; an unknown id
 *    or action gets 404.
 * The app's "link_host" setting is set to [host].
 */
package com.example.beam.hosts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject

class BeamLinkStandIn(private val root: File, port: Int = 0) : AutoCloseable {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Watched marks by file id, as POSTed to /control. */
    val watched = ConcurrentHashMap<String, Boolean>()

    val host: String get() = "127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> try { answer(ex) } catch (_: Exception) {} finally { ex.close() } }
        server.start()
    }

    override fun close() = server.stop(0)

    private val videoExt = setOf("mkv", "mp4", "avi", "ts")
    private val episodeRe = Regex("""[Ss](\d{1,2})[Ee](\d{1,3})(?:[ ._-]+(.+))?$""")

    private fun files(dir: String) = File(root, dir).walkTopDown()
        .filter { it.isFile && it.extension.lowercase() in videoExt }.sortedBy { it.path }.toList()

    private fun id(f: File) = f.toURI().toString().replace("file:/", "file:///")

    private fun version(): Long =
        ((files("Movies") + files("TV Shows")).joinToString { "${it.path}:${it.length()}:${watched[id(it)]}" }.hashCode().toLong() and 0xffffffffL) + 1

    private fun item(f: File) = JSONObject().put("id", id(f)).put("name", f.name).put("size", f.length())
        .put("w", watched[id(f)] ?: false).put("pos", 0).put("dur", 0).put("lp", 0)

    private fun catalogue(): JSONObject {
        val movies = JSONArray()
        for (f in files("Movies")) {
            val m = Regex("""^(.*?)\s*\((\d{4})\)$""").find(f.nameWithoutExtension)
            movies.put(item(f).put("t", m?.groupValues?.get(1) ?: f.nameWithoutExtension).apply { m?.let { put("y", it.groupValues[2]) } })
        }
        val shows = JSONArray()
        for ((show, eps) in files("TV Shows").groupBy { it.relativeTo(File(root, "TV Shows")).path.substringBefore('/') }) {
            val arr = JSONArray()
            for (f in eps) {
                val m = episodeRe.find(f.nameWithoutExtension) ?: continue
                arr.put(item(f).put("fn", f.name).put("s", m.groupValues[1].toInt()).put("e", m.groupValues[2].toInt())
                    .apply { m.groupValues[3].takeIf { it.isNotEmpty() }?.let { put("tt", it.replace('.', ' ')) } })
            }
            shows.put(JSONObject().put("t", show).put("eps", arr))
        }
        return JSONObject().put("movies", movies).put("shows", shows).put("ver", version()).put("off", JSONArray())
    }

    private fun send(ex: HttpExchange, status: Int, json: JSONObject) {
        var body = json.toString().toByteArray()
        if (ex.requestHeaders.getFirst("Accept-Encoding")?.contains("gzip") == true) {
            body = java.io.ByteArrayOutputStream().also { b -> GZIPOutputStream(b).use { it.write(body) } }.toByteArray()
            ex.responseHeaders.add("Content-Encoding", "gzip")
        }
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun answer(ex: HttpExchange) {
        when ("${ex.requestMethod} ${ex.requestURI.path}") {
            "GET /link.json" -> send(ex, 200, catalogue())
            "GET /link.ver" -> send(ex, 200, JSONObject().put("v", version()).put("off", JSONArray()))
            "POST /control" -> {
                val req = JSONObject(ex.requestBody.readBytes().decodeToString())
                val key = req.optString("key")
                val known = (files("Movies") + files("TV Shows")).any { id(it) == key }
                if (req.optString("action") != "watched" || !known) return send(ex, 404, JSONObject().put("ok", false))
                watched[key] = req.getBoolean("watched")
                send(ex, 200, JSONObject().put("ok", true))
            }
            else -> send(ex, 404, JSONObject().put("error", "not found"))
        }
    }
}
