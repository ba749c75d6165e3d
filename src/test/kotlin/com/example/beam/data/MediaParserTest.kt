/*
 * Checks MediaParser on relative paths. parseNodes splits one mixed listing into movies and shows,
 * parseBuckets takes separate movie and TV lists, and the remaining helpers turn file names into
 * show keys, episode titles, episode spans, quality tags and specs.
 */
package com.example.beam.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaParserTest {
    /**
     * The name is the part of the path after the last slash.
     */
    private fun node(path: String) = MegaNode(1L, path, path.substringAfterLast('/'), null, null)

    @Test
    fun aListingBecomesMoviesShowsAndEpisodes() {
        // A movie's title comes from its file name, or from its folder when the file is only
        // movie.mkv. A file with no episode tag, such as holiday_clip, still becomes a movie, with
        // a null year.
        val (movies, shows) = MediaParser.parseNodes(listOf(
            "Movies/The.Matrix.1999.1080p.BluRay.x264.mkv",
            "Movies/Blade Runner 2049 (2017)/Blade.Runner.2049.2017.2160p.UHD.BluRay.DV.Atmos.mkv",
            "Movies/Alien (1979)/movie.mkv",
            "Movies/1917.2019.720p.mp4",
            "Movies/Inception.2010.mkv",
            "Misc/holiday_clip.avi",
            "TV/Breaking Bad/Season 1/Breaking.Bad.S01E01.Pilot.720p.mkv",
            "TV/Breaking Bad/Season 1/Breaking.Bad.S01E02.mkv",
            "TV/Breaking Bad/Season 2/breaking_bad_s02e01-e02.mkv",
            "TV/Doctor Who (2005)/Doctor.Who.2005.S01E03.mkv",
            "TV/Doctor Who (2005)/Doctor.Who.2005.1x04.mkv",
            "TV/Doctor Who (2005)/Season 1/Doctor.Who.S01E01.Rose.mkv",
        ).map(::node))

        // Movies are sorted by title without regard to case, so the lowercase holiday clip falls
        // between Blade Runner 2049 and Inception.
        assertEquals(
            listOf("1917" to "2019", "Alien" to "1979", "Blade Runner 2049" to "2017", "holiday clip" to null,
                "Inception" to "2010", "The Matrix" to "1999"),
            movies.map { it.title to it.year })
        assertEquals(listOf("Breaking Bad", "Doctor Who"), shows.map { it.title })
        val bb = shows[0]
        // The file tagged s02e01-e02 becomes one episode covering 1 and 2, labelled with an en
        // dash.
        assertEquals(listOf(1 to listOf("1", "2"), 2 to listOf("1–2")),
            bb.seasons.map { s -> s.number to s.episodes.map { it.numberLabel } })
        assertEquals("Breaking.Bad.S01E01.Pilot.720p.mkv", bb.seasons[0].episodes[0].fileName)
        val who = shows[1]
        assertEquals("2005", who.year)
        // The S01E03, 1x04 and Season 1/S01E01 files all join one season in episode order, and the
        // show takes 2005 as its year.
        assertEquals(listOf(1, 3, 4), who.seasons.single().episodes.map { it.number })
    }

    @Test
    fun tvFoldersNumberEpisodesWithoutTags() {
        // In the TV list, names with no SxxEyy tag get their number from leading digits or from
        // the word Episode, and the Specials folder becomes season 0.
        val (movies, shows) = MediaParser.parseBuckets(
            listOf(node("Heat (1995)/Heat.mkv")),
            listOf(
                node("Show A/Season 2/05 - The Fifth.mkv"),
                node("Show A/Specials/Episode 3.mkv"),
                node("Show A/Season 1/Show.A.S01E02.mkv"),
                node("Show A/Extras/behind the scenes.mkv"),
            ))
        // A TV file outside any season or specials folder, such as the one under Extras, is listed
        // with the movies.
        assertEquals(listOf("behind the scenes", "Heat"), movies.map { it.title })
        assertEquals(listOf(0 to 3, 1 to 2, 2 to 5), shows.single().seasons.flatMap { s -> s.episodes.map { s.number to it.number } })
        assertEquals("Show A", shows.single().title)
    }

    @Test
    fun namesGiveKeysTitlesAndQuality() {
        assertEquals(MediaParser.tvShowKey("Doctor.Who"), MediaParser.tvShowKey("Doctor Who (2005)"))
        assertEquals("The Cat Returns", MediaParser.fileEpisodeTitle("Show.S01E02.The.Cat.Returns.1080p.WEB-DL.mkv"))
        assertNull(MediaParser.fileEpisodeTitle("Show.S01E02.720p.HDTV.x264.mkv"))
        assertNull(MediaParser.fileEpisodeTitle("Some.Movie.2010.mkv"))
        val match = MediaParser.tvShowRegex.find("x.S03E07E08.mkv")!!
        // For S03E07E08, spanEnd with start 7 returns the last episode, 8. With a single episode
        // tag it returns null.
        assertEquals(8, MediaParser.spanEnd(match, 7))
        assertNull(MediaParser.spanEnd(MediaParser.tvShowRegex.find("x.S03E07.mkv")!!, 7))
        // 2160p becomes 4K, and DV and Atmos are kept while codec and profile tokens are dropped.
        // fileSpecs reads the DV profile from P8.
        assertEquals("4K DV Atmos", MediaParser.qualityTag("Film.2017.2160p.BluRay.DV.P7.FEL.TrueHD.Atmos.mkv"))
        assertEquals("8", MediaParser.fileSpecs("Film.2160p.DV.P8.HEVC.mkv").dvProfile)
        assertNull(MediaParser.qualityTag("home video.mp4"))
    }
}
