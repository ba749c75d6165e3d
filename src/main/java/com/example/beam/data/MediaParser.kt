/*
 * Turns file nodes into the library: movies with a title and year, and shows with their seasons
 * and episodes. Episode numbers come from an SxxEyy (or 1x02) tag in the file name, or, for files
 * listed from a TV folder, from the "Season N" folder and an episode number in the name. Titles
 * are the file or folder name with dots, release tags and the year taken out. It also reads the
 * quality hints (resolution, HDR, Dolby Vision, codecs, Atmos) that release names carry.
 */
package com.example.beam.data

object MediaParser {

    /**
     * S01E02, S01E02E03, S01E02-E03 and S01E02-03: group 1 is the season, group 2 the episode and
     * group 3 the last episode of a multi-episode file.
     */
    val tvShowRegex = Regex("(?i)(?<![a-z0-9])s(\\d{1,2})[ ._-]?e(\\d{1,3})(?:(?:-?e|-)(\\d{1,3}))?(?!\\d)")

    /** 1x02 and 1x02-03, with the same groups. */
    private val crossRegex = Regex("(?i)(?<![a-z0-9])(\\d{1,2})x(\\d{2,3})(?:-(\\d{2,3}))?(?![a-z0-9])")

    /** "Season 2", "Season.02", "S02" or "Specials" (season 0) as a folder name. */
    private val seasonFolder = Regex("(?i)^(?:season[ ._-]*(\\d{1,2})|s(\\d{1,2})|(specials?))$")

    /** E05, Ep 5, Episode 5, or a number that opens the name ("05 - Pilot"). */
    private val bareEpisode = Regex("(?i)(?:(?<![a-z0-9])e(?:p(?:isode)?)?[ ._-]?(\\d{1,3})(?!\\d)|^(\\d{1,3})(?![0-9p]))")

    private val yearRegex = Regex("(?<![0-9])(19\\d{2}|20\\d{2})(?![0-9])")

    /** Release tags: where a title ends when no year marks its end. */
    private val releaseTag = Regex(
        "(?i)^(\\d{3,4}p|4k|uhd|hdr\\d*\\+?|hdr10plus|dv|dovi|hlg|sdr|blu-?ray|bdrip|brrip|bdremux|remux|" +
            "web|web-?dl|web-?rip|hdtv|dvdrip|x26[45]|h26[45]|hevc|avc|av1|xvid|10bit|8bit|aac\\d*|ac3|" +
            "eac3|dts(-?hd)?|truehd|atmos|ddp?\\d*|proper|repack|extended|unrated|imax|multi)$"
    )

    /** Movies and shows from one flat listing: a file with an episode tag is an episode. */
    fun parseNodes(nodes: List<MegaNode>): Pair<List<Movie>, List<TvShow>> {
        val (episodes, movies) = nodes.partition { episodeTag(it.name) != null }
        return buildMovies(movies) to buildShows(episodes.mapNotNull { episodeOf(it, fromTvFolder = false) })
    }

    /**
     * Movies and shows from a drive's Movies and TV folders. Files under the TV folder are
     * episodes even without an SxxEyy tag when their folders and names give the numbers; a file
     * that gives none is kept as a movie, so it stays playable.
     */
    fun parseBuckets(movieNodes: List<MegaNode>, tvNodes: List<MegaNode>): Pair<List<Movie>, List<TvShow>> {
        val parsed = tvNodes.map { it to episodeOf(it, fromTvFolder = true) }
        val odd = parsed.filter { it.second == null }.map { it.first }
        return buildMovies(movieNodes + odd) to buildShows(parsed.mapNotNull { it.second })
    }

    /** The last episode of a multi-episode tag, or null for a single episode. */
    fun spanEnd(match: MatchResult, episode: Int): Int? =
        match.groupValues.getOrNull(3)?.toIntOrNull()?.takeIf { it > episode }

    /** The key under which two spellings of one show's title meet ("Doctor.Who" = "Doctor Who (2005)"). */
    fun tvShowKey(title: String): String =
        title.lowercase().replace("&", "and").replace(Regex("\\(?(19|20)\\d{2}\\)?\\s*$"), "")
            .filter { it.isLetterOrDigit() }

    /** The episode title a release name carries after its tag, e.g. "Show.S01E02.The.Cat.1080p.mkv" → "The Cat". */
    fun fileEpisodeTitle(fileName: String): String? {
        val base = stripExtension(fileName)
        val match = episodeTag(base) ?: return null
        return cleanTitle(base.substring(match.range.last + 1)).first.takeIf { it.isNotBlank() }
    }

    /** Quality hints in a file name. */
    class FileSpecs(
        val hasDolbyVision: Boolean,
        val dvProfile: String?,
        val hdr: String?,
        val video: String?,
        val audio: String?,
    )

    fun fileSpecs(name: String): FileSpecs {
        val n = " " + name.lowercase().replace(Regex("[._\\[\\]()]"), " ") + " "
        fun has(token: String) = Regex("(?<![a-z0-9+])$token(?![a-z0-9+])").containsMatchIn(n)
        val dv = has("dv") || has("dovi") || has("dolby vision")
        val profile = if (dv) Regex("(?<![a-z0-9])(?:dv|dovi)? ?p([5789])(?![0-9])").find(n)?.groupValues?.get(1) else null
        val hdr = when {
            has("hdr10\\+") || has("hdr10plus") -> "HDR10+"
            has("hdr10") -> "HDR10"
            has("hlg") -> "HLG"
            has("hdr") -> "HDR"
            else -> null
        }
        val resolution = when {
            has("2160p") || has("4k") || has("uhd") -> "2160p"
            has("1080p") -> "1080p"
            has("720p") -> "720p"
            else -> null
        }
        val codec = when {
            has("x265") || has("h265") || has("h 265") || has("hevc") -> "HEVC"
            has("x264") || has("h264") || has("h 264") || has("avc") -> "AVC"
            has("av1") -> "AV1"
            else -> null
        }
        val atmos = has("atmos")
        val audioCodec = when {
            has("truehd") -> "TrueHD"
            has("dts-hd") || has("dts hd") -> "DTS-HD"
            has("dts") -> "DTS"
            has("ddp\\d?") || has("eac3") || has("dd\\+") -> "DD+"
            has("dd\\d?") || has("ac3") -> "DD"
            has("aac\\d?") -> "AAC"
            else -> null
        }
        val audio = listOfNotNull(audioCodec, if (atmos) "Atmos" else null).joinToString(" ").ifBlank { null }
        val video = listOfNotNull(resolution, codec).joinToString(" ").ifBlank { null }
        return FileSpecs(dv, profile, hdr, video, audio)
    }

    /** A short badge in the form the media analysis gives, e.g. "4K DV Atmos"; null when the name has none. */
    fun qualityTag(name: String): String? {
        val specs = fileSpecs(name)
        val tier = when (specs.video?.substringBefore(' ')) {
            "2160p" -> "4K"
            "1080p" -> "1080p"
            "720p" -> "720p"
            else -> null
        }
        val range = if (specs.hasDolbyVision) "DV" else if (specs.hdr != null) "HDR" else null
        val atmos = if (specs.audio?.contains("Atmos") == true) "Atmos" else null
        return listOfNotNull(tier, range, atmos).joinToString(" ").ifBlank { null }
    }

    private class Parsed(val show: String, val year: String?, val season: Int, val episode: Episode)

    private fun episodeTag(name: String): MatchResult? = tvShowRegex.find(name) ?: crossRegex.find(name)

    private fun stripExtension(name: String): String = name.substringBeforeLast('.', name)

    /** The folders of a node's path, nearest first. */
    private fun foldersOf(node: MegaNode): List<String> =
        node.id.split('/').dropLast(1).filter { it.isNotBlank() }.asReversed()

    /**
     * Title and year from a name: dots and underscores become spaces, bracketed tags go, and the
     * title ends at the year or the first release tag.
     */
    private fun cleanTitle(raw: String): Pair<String, String?> {
        val text = raw.replace(Regex("\\[[^]]*]"), " ").replace('.', ' ').replace('_', ' ')
            .replace(Regex("\\s+"), " ").trim()
        val year = yearRegex.findAll(text).lastOrNull { it.range.first > 0 }
        var title = if (year != null) text.substring(0, year.range.first) else text
        val words = title.split(' ')
        val tag = words.indexOfFirst { releaseTag.matches(it) }
        if (tag >= 0) title = words.take(tag).joinToString(" ")
        return title.trim(' ', '-', '(', ')', '[', ']', ',').trim() to year?.value
    }

    private fun episodeOf(node: MegaNode, fromTvFolder: Boolean): Parsed? {
        val base = stripExtension(node.name)
        val folders = foldersOf(node)
        val tag = episodeTag(base)
        val season: Int
        val number: Int
        val end: Int?
        var showPart: String
        if (tag != null) {
            season = tag.groupValues[1].toInt()
            number = tag.groupValues[2].toInt()
            end = spanEnd(tag, number)
            showPart = base.substring(0, tag.range.first)
        } else {
            if (!fromTvFolder) return null
            val seasonMatch = folders.firstNotNullOfOrNull { seasonFolder.matchEntire(it.trim()) } ?: return null
            season = seasonMatch.groupValues[1].toIntOrNull() ?: seasonMatch.groupValues[2].toIntOrNull() ?: 0
            val ep = bareEpisode.find(base) ?: return null
            number = (ep.groupValues[1].ifEmpty { ep.groupValues[2] }).toInt()
            end = null
            showPart = ""
        }
        // The show folder: the first folder of a TV-folder path, else the nearest folder that is
        // not a season folder. It names the show when the file name does not.
        val showFolder = if (fromTvFolder && folders.size > 0 && seasonFolder.matchEntire(folders.last().trim()) == null) folders.last()
            else folders.firstOrNull { seasonFolder.matchEntire(it.trim()) == null }
        var (title, year) = cleanTitle(showPart)
        if (title.isBlank() || (fromTvFolder && showFolder != null)) {
            if (showFolder != null) cleanTitle(showFolder).let { (t, y) -> if (t.isNotBlank()) { title = t; year = y ?: year } }
        }
        if (title.isBlank()) title = cleanTitle(base).first.ifBlank { base }
        return Parsed(title, year, season, Episode(number, end, node.name, node))
    }

    private fun buildMovies(nodes: List<MegaNode>): List<Movie> = nodes.map { node ->
        var (title, year) = cleanTitle(stripExtension(node.name))
        // A plain file name ("movie.mkv") inside "Title (2010)/" takes the folder's title and year.
        if (year == null) {
            foldersOf(node).firstOrNull()?.let { cleanTitle(it) }
                ?.takeIf { it.second != null && it.first.isNotBlank() }
                ?.let { title = it.first; year = it.second }
        }
        Movie(title.ifBlank { stripExtension(node.name) }, year, null, node)
    }.sortedBy { it.title.lowercase() }

    private fun buildShows(episodes: List<Parsed>): List<TvShow> =
        episodes.groupBy { tvShowKey(it.show) }.values.map { group ->
            TvShow(
                group.first().show,
                null,
                group.groupBy { it.season }.toSortedMap().map { (number, eps) ->
                    Season(number, eps.map { it.episode }.sortedBy { it.number })
                },
            ).also { it.year = group.firstNotNullOfOrNull { p -> p.year } }
        }.sortedBy { it.title.lowercase() }
}
