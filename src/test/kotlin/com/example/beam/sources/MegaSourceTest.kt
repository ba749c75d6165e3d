/*
 * Drives MegaRepository against an S4StandIn serving the files that videoLibrary writes under a
 * temporary folder. setUp installs rclone, builds the library inside the "s4" folder, and stores
 * the endpoint of s4 in the "beam_settings" preferences before the repository is created. Each
 * test then signs in with the key pair given to S4StandIn, or with a wrong one, and checks the
 * session, the listing, streaming through the local engine, the merging of watch state, or
 * sign-out. tearDown stops MegaEngine and waits for its port, so that the engine of the next test
 * can bind it.
 */
package com.example.beam.sources

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.AppNavigationCallbacks
import com.example.beam.data.MegaEngine
import com.example.beam.data.MegaRepository
import com.example.beam.data.MegaWatchSync
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import com.example.beam.hosts.S4StandIn
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MegaSourceTest {
    /**
     * A fresh root for each test; the bucket files live under it, and the streaming test reads the
     * original bytes back from tmp.root.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var s4: S4StandIn
    private lateinit var repo: MegaRepository

    @Before fun setUp() {
        installRclone(context)
        // The folder name "library" becomes the first segment of every node id, as in
        // "library/Movies/…" in the tests below.
        val buckets = tmp.newFolder("s4")
        videoLibrary(java.io.File(buckets, "library"))
        s4 = S4StandIn(buckets, "AKIDBEAM", "S3CRETBEAM")
        // commit() writes synchronously, so the endpoint is stored before the repository below is
        // built and before any login.
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString("mega_s4_endpoint", s4.endpoint).commit()
        repo = MegaRepository(context)
    }

    @After fun tearDown() {
        // MegaEngine.stop does not wait for the rclone child, so awaitPortFree polls the port for
        // up to five seconds.
        MegaEngine.stop(); awaitPortFree(MegaEngine.port)
        s4.close()
    }

    @Test fun wrongKeyIsRefusedAndLeavesNoSession() = runBlocking {
        // A wrong secret must fail and must also leave no stored session behind, as hasSession
        // then confirms.
        assertFalse(repo.login("AKIDBEAM", "wrong"))
        assertFalse(repo.hasSession())
    }

    @Test fun signInListsTheBucketAndStreams() = runBlocking {
        assertTrue(repo.login("AKIDBEAM", "S3CRETBEAM"))
        assertTrue(repo.hasSession())
        val nodes = repo.fetchNodes()
        // Only the video files are kept, each by its path in the bucket.
        assertEquals(
            listOf("library/Movies/Alien (1979).mp4", "library/Movies/Heat (1995).mkv",
                "library/TV Shows/Dark/Season 1/Dark.S01E01.Secrets.mkv", "library/TV Shows/Dark/Season 1/Dark.S01E02.Lies.mkv"),
            nodes.map { it.id }.sorted(),
        )
        // 4096 is the size videoLibrary writes for Heat, so the size comes through the listing
        // unchanged.
        val heat = nodes.first { it.name == "Heat (1995).mkv" }
        assertEquals(4096L, heat.size)
        // The !! fails the test when streamUrl returns null; the URL is then downloaded and
        // compared byte for byte with the file in the bucket folder.
        val url = repo.streamUrl(context, heat)!!
        assertTrue(url.startsWith("http://127.0.0.1:8080/"))
        assertArrayEquals(java.io.File(tmp.root, "s4/library/Movies/Heat (1995).mkv").readBytes(), URL(url).readBytes())
    }

    /**
     * Runs on Dispatchers.IO so that the Room calls and the Thread.sleep do not run on the test
     * thread.
     */
    @Test fun watchSyncAppliesOnlyNewerChanges() = runBlocking(Dispatchers.IO) {
        assertTrue(repo.login("AKIDBEAM", "S3CRETBEAM"))
        val dao = AppDatabase.get(context).watchDao()
        val heat = "library/Movies/Heat (1995).mkv"
        val alien = "library/Movies/Alien (1979).mp4"
        // This device watched Heat; another device later left Alien half way and, earlier, Heat.
        val mine = WatchEntity(heat, 0L, 6_000_000L, true, 1, System.currentTimeMillis())
        dao.put(mine)
        MegaWatchSync.noteLocal(context, heat, mine)
        Thread.sleep(2000)
        // Alien is stamped 60 s in the future, which is newer than anything local, so it is
        // applied. Heat is stamped 1, which is older than the local stamp, so the local watched
        // flag stays. That makes one applied entry.
        val other = """{"items":{"$alien":{"pos":1200000,"dur":5000000,"w":false,"pc":0,"lp":0,"at":${System.currentTimeMillis() + 60_000}},""" +
            """"$heat":{"pos":60000,"dur":6000000,"w":false,"pc":0,"lp":0,"at":1}}}"""
        // rcat uploads the JSON as the remote watch file, which the pull below reads and merges.
        MegaRepository.rclone(context, "rcat", "mega:library/.beam/watch.json", input = other)
        assertEquals(1, MegaWatchSync.pullMergeThrottled(context, 0L))
        assertTrue(MegaWatchSync.engineAnswered)
        assertEquals(1_200_000L, dao.get(alien)!!.positionMs)
        assertTrue(dao.get(heat)!!.watched)
        // Nothing new since: a second pull applies nothing.
        assertEquals(0, MegaWatchSync.pullMergeThrottled(context, 0L))
    }

    @Test fun disconnectEndsTheSessionAndStopsTheEngine() = runBlocking {
        assertTrue(repo.login("AKIDBEAM", "S3CRETBEAM"))
        // The process is kept in a local so that its exit can still be awaited after sign-out.
        val engine = MegaEngine.process!!
        val connected = mutableStateOf(true)
        val movies = mutableStateOf(listOf<Any?>(Unit))
        // Settings' MEGA sign-out, as SettingsAndSeasonsLambda builds it.
        AppNavigationCallbacks(connected, mutableStateOf(true), movies, mutableStateOf(listOf<Any?>(Unit)), repo, 2).invoke()
        assertFalse(repo.hasSession())
        assertFalse(connected.value)
        assertTrue(movies.value.isEmpty())
        // waitFor returns true only if the process exits within 10 s.
        assertTrue("engine still serving", engine.waitFor(10, TimeUnit.SECONDS))
    }
}
