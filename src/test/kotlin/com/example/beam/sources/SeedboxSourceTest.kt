package com.example.beam.sources

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.SeedboxManager
import com.example.beam.hosts.SeedboxStandIn
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeedboxSourceTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var box: SeedboxStandIn
    private lateinit var files: File

    @Before fun setUp() {
        installRclone(context)
        files = videoLibrary(tmp.newFolder("seedbox"))
        box = SeedboxStandIn(files, "alice", "pa:ss@1")
        slot(1, box.url, "alice", "pa:ss@1")
    }

    @After fun tearDown() {
        SeedboxManager.all.forEach { it.stop() }
        box.close()
    }

    private fun slot(n: Int, host: String, user: String, pass: String) {
        val p = if (n == 2) "seedbox2_" else "seedbox_"
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString(p + "host", host).putString(p + "user", user).putString(p + "pass", pass).commit()
    }

    @Test fun titleStreamsThroughTheEnginesWebDav() = runBlocking(Dispatchers.IO) {
        assertEquals(listOf("box1"), SeedboxManager.configured(context).map { it.remoteName })
        val heat = MegaNode(4096, "Movies/Heat (1995).mkv", "Heat (1995).mkv", null, "box1")
        val url = MegaRepository(context).streamUrl(context, heat)!!
        assertEquals(SeedboxManager.all[0], SeedboxManager.forPort(URL(url).port))
        assertArrayEquals(File(files, "Movies/Heat (1995).mkv").readBytes(), URL(url).readBytes())
        assertTrue(SeedboxManager.isBoxMediaId("box1:Movies/Heat (1995).mkv"))
    }
}
