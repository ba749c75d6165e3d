/*
 * STAND-IN for the outside metadata services (TMDB api.themoviedb.org v3, OMDb www.omdbapi.com,
 * TheTVDB api4.thetvdb.com v4 and the IMDb-extras service api.tiffara.com), which cannot be
 * reached here. One local HTTP server on 127.0.0.1 (a free port) answers only the endpoints the
 * app calls, under the real host name as first path segment, the form the app's
 * "metadata_base_url" setting (data/MetadataHosts.kt) gives every request. Each answer is computed
 * from the request and the small catalogue file beside this one (catalogue.json: a few films and
 * shows); keys are checked against the catalogue's, unknown titles get the services' "not found".
 * TMDB numbers a season's episodes by air date, TheTVDB in the catalogue's (production) order
 * with absolute numbers counted across the seasons, as the real services differ for some shows.
 */
package com.example.beam.hosts

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class MetadataStandIn(catalogue: File = File("stubs/hosts/com/example/beam/hosts/catalogue.json")) : AutoCloseable {

    private val cat: JsonObject = JsonParser.parseString(catalogue.readText()).asJsonObject
    private val films: List<JsonObject> = cat.getAsJsonArray("films").map { it.asJsonObject }
    private val shows: List<JsonObject> = cat.getAsJsonArray("shows").map { it.asJsonObject }
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** What the app's "metadata_base_url" setting is set to. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Paths the stand-in was asked for, in order (host segment included). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    init {
        server.createContext("/") { ex -> try { answer(ex) } finally { ex.close() } }
        server.start()
    }

    override fun close() = server.stop(0)

    private class Reply(val status: Int, val body: Any)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        requests.add(path + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val host = path.removePrefix("/").substringBefore('/')
        val rest = path.removePrefix("/$host").split('/').filter { it.isNotEmpty() }
        val reply = when (host) {
            "api.themoviedb.org" -> tmdb(rest, query)
            "www.omdbapi.com" -> omdb(query)
            "api4.thetvdb.com" -> tvdb(rest, query, ex)
            "api.tiffara.com" -> imdb(rest, query)
            else -> Reply(404, mapOf("error" to "unknown host $host"))
        }
        val bytes = Gson().toJson(reply.body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // ---- catalogue helpers ----

    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(k: String): Int? = get(k)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.dbl(k: String): Double? = get(k)?.takeIf { !it.isJsonNull }?.asDouble
    private fun norm(s: String) = s.lowercase().filter { it.isLetterOrDigit() }

    private fun film(tmdbId: Int?) = films.firstOrNull { it.int("tmdbId") == tmdbId }
    private fun show(tmdbId: Int?) = shows.firstOrNull { it.int("tmdbId") == tmdbId }
    private fun byImdb(id: String?) = (films + shows).firstOrNull { it.str("imdbId") == id }

    /** Episodes of a show: season, position in the catalogue (TheTVDB order), title, date, runtime, rating. */
    private data class Ep(val season: Int, val tvdbNumber: Int, val absolute: Int, val title: String,
                          val aired: String, val runtime: Int, val rating: Double)

    private fun episodes(show: JsonObject): List<Ep> {
        var absolute = 0
        return show.getAsJsonArray("seasons").flatMap { s ->
            val season = s.asJsonObject.int("season") ?: s.asJsonObject.int("number")!!
            s.asJsonObject.getAsJsonArray("episodes").mapIndexed { i, e ->
                val a = e.asJsonArray
                Ep(season, i + 1, if (season > 0) ++absolute else 0, a[0].asString, a[1].asString, a[2].asInt, a[3].asDouble)
            }
        }
    }

    /** TMDB's numbering: by air date within the season. */
    private fun tmdbNumber(show: JsonObject, ep: Ep): Int =
        episodes(show).filter { it.season == ep.season }.sortedBy { it.aired }.indexOf(ep) + 1

    // ---- TMDB ----

    private fun tmdb(rest: List<String>, q: Map<String, String>): Reply {
        if (q["api_key"] != cat.str("tmdbKey")) {
            return Reply(401, mapOf("status_code" to 7, "status_message" to "Invalid API key: You must be granted a valid key."))
        }
        if (rest.firstOrNull() != "3") return Reply(404, notFound())
        val r = rest.drop(1)
        return when {
            // Only results is sent, so the page, total_pages and total_results fields of TMDB's
            // search responses are absent here.
            r == listOf("search", "movie") -> Reply(200, mapOf("results" to films
                .filter { matchesQuery(it, q["query"]) && (q["year"] == null || it.str("released")!!.startsWith(q["year"]!!)) }
                .map { tmdbResult(it, true) }))
            r == listOf("search", "tv") -> Reply(200, mapOf("results" to shows
                .filter { matchesQuery(it, q["query"]) }.map { tmdbResult(it, false) }))
            r.size >= 2 && r[0] == "collection" -> {
                val parts = films.filter { it.getAsJsonObject("collection")?.int("id") == r[1].toIntOrNull() }
                if (parts.isEmpty()) Reply(404, notFound()) else Reply(200, mapOf(
                    "name" to parts[0].getAsJsonObject("collection").str("name"),
                    "parts" to parts.map { mapOf("id" to it.int("tmdbId"), "release_date" to it.str("released")) }))
            }
            r.size >= 2 && r[0] == "movie" -> film(r[1].toIntOrNull())?.let { tmdbTitle(it, true, r.drop(2)) } ?: Reply(404, notFound())
            r.size >= 2 && r[0] == "tv" -> show(r[1].toIntOrNull())?.let { tmdbTitle(it, false, r.drop(2)) } ?: Reply(404, notFound())
            else -> Reply(404, notFound())
        }
    }

    private fun notFound() = mapOf("status_code" to 34, "status_message" to "The resource you requested could not be found.")

    private fun matchesQuery(title: JsonObject, query: String?): Boolean {
        val q = norm(query ?: return false)
        return q.isNotEmpty() && norm(title.str("title")!!).contains(q)
    }

    private fun tmdbResult(t: JsonObject, movie: Boolean): Map<String, Any?> {
        val id = t.int("tmdbId")
        return mapOf(
            "id" to id,
            (if (movie) "title" else "name") to t.str("title"),
            (if (movie) "release_date" else "first_air_date") to (t.str("released") ?: t.str("firstAired")),
            "overview" to t.str("overview"),
            "poster_path" to "/poster/$id.jpg",
            "backdrop_path" to "/backdrop/$id.jpg",
            "vote_average" to t.dbl("rating"),
            "genre_ids" to t.getAsJsonArray("genres"),
        )
    }

    private fun tmdbTitle(t: JsonObject, movie: Boolean, sub: List<String>): Reply {
        val id = t.int("tmdbId")
        return when (sub.firstOrNull()) {
            // Movie details here carry only id and belongs_to_collection, and show details only
            // the fields built below. TMDB's own details responses also carry titles, overviews,
            // genres and more.
            null -> Reply(200, if (movie) mapOf("id" to id, "belongs_to_collection" to t.getAsJsonObject("collection")) else {
                val eps = episodes(t)
                val seasons = eps.map { it.season }.distinct()
                val aired = eps.filter { it.aired <= today() }.maxByOrNull { it.aired }
                val next = eps.filter { it.aired > today() }.minByOrNull { it.aired }
                mapOf(
                    "id" to id, "status" to (if (t.str("status") == "Ended") "Ended" else "Returning Series"),
                    "seasons" to seasons.map { mapOf("season_number" to it, "poster_path" to "/poster/${id}_s$it.jpg") },
                    "last_episode_to_air" to aired?.let { mapOf("season_number" to it.season, "air_date" to it.aired) },
                    "next_episode_to_air" to (next?.let { mapOf("season_number" to it.season, "air_date" to it.aired) }
                        ?: t.str("nextAired")?.let { mapOf("season_number" to (seasons.maxOrNull() ?: 1), "air_date" to it) }),
                )
            })
            "credits" -> Reply(200, mapOf("id" to id, "cast" to t.getAsJsonArray("cast").map { c ->
                mapOf("name" to c.asJsonArray[0].asString, "character" to c.asJsonArray[1].asString,
                    "profile_path" to "/profile/${norm(c.asJsonArray[0].asString)}.jpg")
            }))
            "external_ids" -> Reply(200, mapOf("id" to id, "imdb_id" to t.str("imdbId")))
            "images" -> Reply(200, mapOf("id" to id,
                "logos" to listOf(mapOf("file_path" to "/logo/$id.png", "iso_639_1" to "en", "vote_average" to 5.4)),
                "backdrops" to listOf(mapOf("file_path" to "/backdrop/${id}_clean.jpg", "iso_639_1" to null, "vote_average" to 5.0))))
            "season" -> {
                val n = sub.getOrNull(1)?.toIntOrNull()
                val eps = episodes(t).filter { it.season == n }
                if (movie || eps.isEmpty()) Reply(404, notFound()) else Reply(200, mapOf(
                    "season_number" to n, "poster_path" to "/poster/${id}_s$n.jpg",
                    "episodes" to eps.sortedBy { it.aired }.map { e ->
                        mapOf("episode_number" to tmdbNumber(t, e), "name" to e.title, "overview" to "${e.title} (${t.str("title")})",
                            "still_path" to "/still/${id}_${n}_${tmdbNumber(t, e)}.jpg", "runtime" to e.runtime,
                            "air_date" to e.aired, "vote_average" to e.rating)
                    }))
            }
            else -> Reply(404, notFound())
        }
    }

    private fun today() = java.time.LocalDate.now().toString()

    // ---- OMDb ----

    private fun omdb(q: Map<String, String>): Reply {
        if (q["apikey"] != cat.str("omdbKey")) return Reply(401, mapOf("Response" to "False", "Error" to "Invalid API key!"))
        // Only the i parameter is read. The t (title) and s (search) lookups that OMDb accepts are
        // not handled here.
        val t = byImdb(q["i"]) ?: return Reply(200, mapOf("Response" to "False", "Error" to "Incorrect IMDb ID."))
        fun na(v: Any?) = v?.toString() ?: "N/A"
        return Reply(200, mapOf(
            "Response" to "True", "Title" to t.str("title"), "imdbID" to t.str("imdbId"),
            "imdbRating" to na(t.dbl("rating")), "imdbVotes" to na(t.str("votes")), "Metascore" to na(t.int("metascore")),
            "Rated" to na(t.str("rated")), "Awards" to na(t.str("awards")), "Director" to na(t.str("director")),
            "Writer" to na(t.str("writer")), "Released" to na(t.str("released") ?: t.str("firstAired")),
            "Ratings" to listOfNotNull(
                mapOf("Source" to "Internet Movie Database", "Value" to "${na(t.dbl("rating"))}/10"),
                t.int("rt")?.let { mapOf("Source" to "Rotten Tomatoes", "Value" to "$it%") }),
        ))
    }

    // ---- TheTVDB ----

    private fun tvdb(rest: List<String>, q: Map<String, String>, ex: HttpExchange): Reply {
        if (rest.firstOrNull() != "v4") return Reply(404, mapOf("status" to "failure"))
        val r = rest.drop(1)
        if (r == listOf("login")) {
            // Any non-blank apikey logs in here, and the token is tvdb- plus the key's hash rather
            // than a JWT. TheTVDB checks the key and issues a JWT.
            val key = runCatching { JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject.str("apikey") }.getOrNull()
            if (key.isNullOrBlank()) return Reply(401, mapOf("status" to "failure", "message" to "Unauthorized"))
            return Reply(200, mapOf("status" to "success", "data" to mapOf("token" to token(key))))
        }
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        // Any bearer value starting with tvdb- is accepted, whatever key it came from, and it
        // never expires.
        if (bearer == null || !bearer.startsWith("tvdb-")) return Reply(401, mapOf("status" to "failure", "message" to "Unauthorized"))
        fun series(id: String?) = shows.firstOrNull { it.int("tvdbId") == id?.toIntOrNull() }
        return when {
            r.size == 3 && r[0] == "search" && r[1] == "remoteid" -> {
                val t = byImdb(r[2]) ?: return Reply(200, mapOf("status" to "success", "data" to JsonArray()))
                val record = if (t in shows) mapOf("series" to mapOf("id" to t.int("tvdbId")))
                else mapOf("movie" to mapOf("id" to 100000 + t.int("tmdbId")!!))
                Reply(200, mapOf("status" to "success", "data" to listOf(record)))
            }
            r.size == 4 && r[0] == "series" && r[2] == "episodes" -> {
                val s = series(r[1]) ?: return Reply(404, mapOf("status" to "failure"))
                val season = q["season"]?.toIntOrNull()
                val eps = episodes(s).filter { r[3] == "absolute" || season == null || it.season == season }
                // links.next is always null, so all matching episodes come in one page, where
                // TheTVDB pages long episode lists.
                Reply(200, mapOf("status" to "success", "links" to mapOf("next" to null), "data" to mapOf(
                    "episodes" to eps.map { e ->
                        mapOf("seasonNumber" to e.season, "number" to e.tvdbNumber, "absoluteNumber" to e.absolute,
                            "name" to e.title, "overview" to "${e.title} (${s.str("title")})", "aired" to e.aired,
                            "runtime" to e.runtime, "image" to "/banners/episodes/${r[1]}/${e.season}_${e.tvdbNumber}.jpg")
                    })))
            }
            r.size == 3 && r[0] == "series" && r[2] == "extended" -> {
                val s = series(r[1]) ?: return Reply(404, mapOf("status" to "failure"))
                Reply(200, mapOf("status" to "success", "data" to mapOf(
                    "status" to mapOf("name" to s.str("status")), "nextAired" to (s.str("nextAired") ?: ""),
                    "airsDays" to listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
                        .associateWith { it == s.str("airsDay") },
                    "latestNetwork" to mapOf("name" to s.str("network")))))
            }
            r.size == 3 && r[0] == "series" && r[2] == "artworks" -> {
                series(r[1]) ?: return Reply(404, mapOf("status" to "failure"))
                Reply(200, mapOf("status" to "success", "data" to mapOf("artworks" to listOf(
                    mapOf("type" to 23, "language" to "eng", "score" to 10, "image" to "/banners/v4/series/${r[1]}/clearlogo.png")))))
            }
            r.size == 3 && r[0] == "movies" && r[2] == "extended" -> {
                val f = film((r[1].toIntOrNull() ?: 0) - 100000) ?: return Reply(404, mapOf("status" to "failure"))
                Reply(200, mapOf("status" to "success", "data" to mapOf("artworks" to listOf(
                    mapOf("type" to 25, "language" to "eng", "score" to 10, "image" to "/banners/movies/${r[1]}/clearlogo.png"),
                    mapOf("type" to 15, "language" to "eng", "score" to 9, "image" to "/banners/movies/${r[1]}/background.jpg")),
                    "name" to f.str("title"))))
            }
            else -> Reply(404, mapOf("status" to "failure"))
        }
    }

    private fun token(key: String) = "tvdb-" + Integer.toHexString(key.hashCode())

    // ---- IMDb extras ----

    private val genreNames = mapOf(28 to "Action", 878 to "Sci-Fi", 16 to "Animation", 10751 to "Family", 35 to "Comedy",
        18 to "Drama", 80 to "Crime", 10765 to "Fantasy")

    private fun imdb(rest: List<String>, q: Map<String, String>): Reply {
        if (rest.firstOrNull() != "titles" || rest.size < 2) return Reply(404, mapOf("message" to "not found"))
        val t = byImdb(rest[1]) ?: return Reply(404, mapOf("code" to 5, "message" to "title not found"))
        val isShow = t in shows
        return when (rest.getOrNull(2)) {
            null -> Reply(200, mapOf("id" to t.str("imdbId"), "primaryTitle" to t.str("title"),
                "type" to (if (isShow) "tvSeries" else "movie"),
                "rating" to mapOf("aggregateRating" to t.dbl("rating"), "voteCount" to votes(t)),
                "metacritic" to t.int("metascore")?.let { mapOf("score" to it) },
                "interests" to t.getAsJsonArray("genres").mapNotNull { genreNames[it.asInt] }.map { mapOf("name" to it) }))
            "parentsGuide" -> {
                val advisory = t.getAsJsonObject("advisory")
                Reply(200, mapOf("parentsGuide" to listOf("SEXUAL_CONTENT", "VIOLENCE", "PROFANITY", "ALCOHOL_DRUGS",
                    "FRIGHTENING_INTENSE_SCENES").map { cat ->
                    val level = advisory?.str(cat)
                    mapOf("category" to cat, "severityBreakdowns" to listOf("none", "mild", "moderate", "severe").map {
                        mapOf("severityLevel" to it, "voteCount" to when {
                            level == null -> if (it == "none") 40 else 2
                            it == level -> 50
                            it == "none" -> 10
                            else -> 5
                        })
                    })
                }))
            }
            "seasons" -> if (!isShow) Reply(200, mapOf("seasons" to JsonArray())) else Reply(200, mapOf("seasons" to
                episodes(t).groupBy { it.season }.map { (s, eps) -> mapOf("season" to s.toString(), "episodeCount" to eps.size) }))
            "episodes" -> {
                val season = q["season"]?.toIntOrNull()
                val eps = if (isShow) episodes(t).filter { season == null || it.season == season } else emptyList()
                Reply(200, mapOf("episodes" to eps.map { e ->
                    mapOf("id" to "tt9${t.int("tmdbId")}${e.season}${e.tvdbNumber}", "title" to e.title,
                        "season" to e.season.toString(), "episodeNumber" to tmdbNumber(t, e),
                        "rating" to mapOf("aggregateRating" to e.rating, "voteCount" to (e.rating * 1000).toInt()))
                }))
            }
            "certificates" -> Reply(200, mapOf("certificates" to listOfNotNull(t.str("certificate")?.let {
                mapOf("rating" to it, "country" to mapOf("code" to "US", "name" to "United States"), "attributes" to JsonArray())
            })))
            "awardNominations" -> Reply(200, mapOf("stats" to mapOf("winCount" to (t.int("wins") ?: 0),
                "nominationCount" to (t.int("nominations") ?: 0)), "awardNominations" to JsonArray()))
            else -> Reply(404, mapOf("message" to "not found"))
        }
    }

    private fun votes(t: JsonObject): Int = t.str("votes")?.filter { it.isDigit() }?.toIntOrNull() ?: 0

    companion object {
        /** Runs the stand-in until the process is stopped; prints the base URL for the setting. */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = if (args.isNotEmpty()) MetadataStandIn(File(args[0])) else MetadataStandIn()
            println(standIn.baseUrl)
            Thread.currentThread().join()
        }
    }
}
