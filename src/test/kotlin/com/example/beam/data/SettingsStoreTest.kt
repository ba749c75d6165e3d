/*
 * Checks that values saved through SettingsStore reach the code that reads them, and that the
 * server and seedbox checks count an entry only when its preferences hold usable values.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.BeamApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val app = ApplicationProvider.getApplicationContext<BeamApplication>()

    @Test
    fun savedSizesReachTheirReaders() {
        SettingsStore.setAppRefreshRate(app, 50f)
        assertEquals(50f, SettingsStore.getAppRefreshRate(app))
        SettingsStore.setImageCacheMb(app, 1024)
        // 1024 MB reaches the image loader's disk cache as 1024 × 1024 × 1024 bytes.
        assertEquals(1024L * 1024 * 1024, app.newImageLoader().diskCache!!.maxSize)
    }

    @Test
    fun serversAndSeedboxesCountOnlyWhenSet() {
        // Fresh preferences report no server. Setting link_sharing alone turns the answer true.
        assertFalse(SettingsStore.isAnyServerEnabled(app))
        val prefs = app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("link_sharing", true).commit()
        assertTrue(SettingsStore.isAnyServerEnabled(app))
        // Seedbox slot 2 with a password of one space is not counted as configured. A non-blank
        // password makes it count.
        prefs.edit().putString("seedbox2_host", "h").putString("seedbox2_user", "u").putString("seedbox2_pass", " ").commit()
        assertFalse(SettingsStore.isAnySeedboxConfigured(app))
        prefs.edit().putString("seedbox2_pass", "p").commit()
        assertTrue(SettingsStore.isAnySeedboxConfigured(app))
    }
}
