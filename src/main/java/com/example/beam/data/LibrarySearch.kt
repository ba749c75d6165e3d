package com.example.beam.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.Normalizer

/**
 * Local library search. Every query token must be covered by some facet of an
 * entry (title, people, genres, year, quality, certification, awards); runs of
 * two or more tokens may instead bind together to a single facet. Queries
 * shorter than 2 characters return null.
 */
internal object LibrarySearch {

    val combiningMarks = Regex("")
    val foldToSpace = Regex("")   // matches are folded to a space
    val whitespace = Regex("")

    // Lowercase, strip combining marks, fold separators to spaces and collapse
    // whitespace; both sides of a match go through norm().
    internal fun norm(string: String): String =
        Normalizer.normalize(string.lowercase(), Normalizer.Form.NFD)
            .replace(combiningMarks, "")
            .replace(foldToSpace, " ")
            .replace(whitespace, " ")
            .trim()

    // normAwards(): pure-number tokens and boilerplate words are dropped
    // before awards matching.
    val awardsNoise = setOf("for", "total", "another", "", "")

    fun normAwards(string: String): String =
        norm(string).split(' ')
            .filter { token -> token.any { char -> !char.isDigit() } && token !in awardsNoise }
            .joinToString(" ")

    val stopwords = setOf("and", "&", "the")

    /** Normalised cast names and characters (from JSON), then comma-separated
     *  directors and creators. Unparseable cast JSON is ignored. */
    fun persons(castJson: String?, directors: String?, creators: String?): ArrayList<String> {
        val out = ArrayList<String>()
        if (castJson != null) {
            runCatching {
                val type = object : TypeToken<List<CastMember>>() {}.type
                val list: List<CastMember> = Gson().fromJson(castJson, type)
                for (member in list) {
                    norm(member.name).takeIf { it.isNotEmpty() }?.let { out.add(it) }
                    member.character?.let { norm(it).takeIf { c -> c.isNotEmpty() }?.let(out::add) }
                }
            }
        }
        directors?.split(',')?.forEach { name -> norm(name).takeIf { it.isNotEmpty() }?.let(out::add) }
        creators?.split(',')?.forEach { name -> norm(name).takeIf { it.isNotEmpty() }?.let(out::add) }
        return out
    }

    /** Lowercased quality tokens across all nodes. */
    fun qualityTokens(nodes: Sequence<MegaNode>): HashSet<String> {
        val out = HashSet<String>()
        for (node in nodes) {
            val quality = LibraryRepository.qualityFor(node) ?: continue
            for (token in quality.lowercase().split(' ')) {
                if (token.isNotEmpty()) out.add(token)
            }
        }
        return out
    }

    val synonyms = mapOf(
        "" to "",
        "" to "",
        "dovi" to "",
        "" to "",
    )

    /** Precomputed per-entry state. */
    class Entry(
        val item: Any?,
        val title: String,               // normed title
        val year: String?,
        val genres: List<String>,        // normed genres
        val persons: List<String>,       // see persons()
        val cert: String?,               // normed certification
        val awards: String?,             // see normAwards()
        val quality: Set<String>,        // see qualityTokens()
    )

    /** The entries plus the vocabularies used to bind multi-token runs. */
    class Index(
        val entries: List<Entry>,
        val persons: Set<String>,
        titles: List<String>,
        genres: Set<String>,
        certs: Set<String>,
    ) {
        val titles = titles                    // all normed titles (parse vocabulary)
        val genres = genres                    // normed genre vocabulary
        val certs = certs                      // normed cert vocabulary

        // Bind *category* the SAME way the match does (substring — so "italian
        // hor" resolves through the "italian horror" genre). One substring
        // scan per distinct run.
        val bindMemo = HashMap<String, Int>()
        internal fun bindKinds(join: String): Int = bindMemo.getOrPut(join) {
            var kinds = 0
            if (persons.any { it.contains(join) }) kinds = kinds or 0x2
            if (titles.any { it.contains(join) }) kinds = kinds or 0x1
            if (genres.any { it.contains(join) }) kinds = kinds or 0x4
            if (certs.any { it.contains(join) }) kinds = kinds or 0x20
            kinds
        }
    }

    /** Builds the search index and its vocabularies from precomputed entries. */
    fun index(episodes: ArrayList<Entry>): Index {
        val persons = HashSet<String>()
        val genres = HashSet<String>()
        val certs = HashSet<String>()
        val titles = ArrayList<String>(episodes.size)
        for (entry in episodes) {
            persons.addAll(entry.persons)
            genres.addAll(entry.genres)
            entry.cert?.let(certs::add)
            titles.add(entry.title)
        }
        return Index(episodes, persons, titles, genres, certs)
    }

    // Whether the tokens can be split into runs that each match the entry:
    // a run of 2+ tokens must bind to the title, people, genres or cert and
    // be contained there; a single token needs a non-zero kind mask. Two
    // adjacent tokens of the same single kind that bind together as a pair
    // are not accepted separately.
    private fun matches(index: Index, entry: Entry, tokens: List<String>, kinds: IntArray): Boolean {
        val n = tokens.size
        val memo = arrayOfNulls<Boolean>(n)
        fun solve(start: Int): Boolean {
            if (start == n) return true
            memo[start]?.let { return it }
            var found = false
            var end = n
            while (end >= start + 2 && !found) {
                val join = tokens.subList(start, end).joinToString(" ")
                val bound = index.bindKinds(join)
                if (bound != 0) {
                    val hit = (bound and 0x1 != 0 && entry.title.contains(join)) ||
                        (bound and 0x2 != 0 && entry.persons.any { it.contains(join) }) ||
                        (bound and 0x4 != 0 && entry.genres.any { it.contains(join) }) ||
                        (bound and 0x20 != 0 && join == entry.cert)
                    if (hit && solve(end)) found = true
                }
                end--
            }
            val result = if (!found && kinds[start] != 0) {
                val next = start + 1
                if (next == n) {
                    true
                } else {
                    val pairKinds = index.bindKinds(tokens[start] + " " + tokens[next])
                    val first = kinds[start]
                    val second = kinds[next]
                    val outside = pairKinds.inv()
                    if (pairKinds != 0 && first and outside == 0 && outside and second == 0 &&
                        first == second && Integer.bitCount(first) == 1
                    ) {
                        false
                    } else {
                        solve(next)
                    }
                }
            } else {
                found
            }
            memo[start] = result
            return result
        }
        return solve(0)
    }

    /** Runs the search; null when the query is too short or has no usable tokens. */
    fun search(index: Index, rawQuery: String): ArrayList<Hit>? {
        val query = norm(rawQuery)
        if (query.length < 2) return null

        // The padded query has a phrase rewritten, is re-trimmed and split;
        // tokens are mapped through the synonyms, then short tokens and
        // stopwords are dropped.
        val tokens = (" $query ")
            .replace(" dolby vision ", "")
            .trim()
            .split(' ')
            .map { synonyms[it] ?: it }
            .filter { it.length >= 2 && it !in stopwords }
        if (tokens.isEmpty()) return null

        val hits = ArrayList<Hit>()
        for (e in index.entries) {
            // Per-token bitmask of the facets the token matches.
            val kinds = IntArray(tokens.size) { i ->
                val t = tokens[i]
                var m = 0
                if (e.title.contains(t)) m = m or 0x1
                if (e.persons.any { it.contains(t) }) m = m or 0x2
                if (e.genres.any { it.contains(t) }) m = m or 0x4
                if (t == e.year) m = m or 0x8
                if (t in e.quality) m = m or 0x10
                if (t == e.cert) m = m or 0x20
                if (e.awards?.contains(t) == true) m = m or 0x40
                m
            }
            if (!matches(index, e, tokens, kinds)) continue
            val t = e.title
            val tier = when {
                t.startsWith(query) -> 0                                      // PREFIX
                tokens.any { t.contains(it) } -> 1                            // CONTAINS
                tokens.any { q -> e.persons.any { it.contains(q) } } -> 2     // PERSON
                tokens.any { it == e.year || it in e.quality || it == e.cert || e.genres.any { g -> g.contains(it) } } -> 3 // FACET
                else -> 4                                                     // FULLTEXT
            }
            hits.add(Hit(tier, e.item))
        }
        return hits
    }

    class Hit(
        val tier: Int,
        val item: Any?,
    )

}
