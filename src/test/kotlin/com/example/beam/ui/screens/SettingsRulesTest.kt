/*
 * Checks the settings-screen callbacks against the stored settings, under Robolectric with fresh
 * settings for each test. Each test builds the Compose state the callback is given, calls it, then
 * reads back both the state and SettingsStore.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun anEnteredKeyIsTrimmedSavedUnderItsNameAndClosesTheEditor() {
        val key = mutableStateOf("")
        val restore = mutableStateOf(false)
        val editing = mutableStateOf(true)
        // Index 1 writes the OMDb key and index 0 the TMDB key, as the asserts below show. The
        // returned function trims the text, stores it, puts it into key, sets restore and clears
        // editing.
        ApiKeyEntered(1, app, key, restore, editing)("  abc123 ")
        assertEquals("abc123", SettingsStore.getOmdbApiKey(app))
        assertEquals("", SettingsStore.getTmdbApiKey(app))
        assertEquals("abc123", key.value)
        assertTrue(restore.value)
        assertFalse(editing.value)
        // A blank entry is kept as an empty key, not dropped.
        ApiKeyEntered(0, app, key, restore, editing)("   ")
        assertEquals("", SettingsStore.getTmdbApiKey(app))
    }

    @Test
    fun eachToggleFlipsItsOwnSetting() {
        // Starting from the stored value, one flip must give false, so this passes only while
        // tunneled playback is on by default in fresh settings.
        val tunneled = mutableStateOf(SettingsStore.isTunneledPlaybackEnabled(app))
        SettingsScreenToggleLambda(5, app, tunneled)()
        assertFalse(SettingsStore.isTunneledPlaybackEnabled(app))
        val kids = mutableStateOf(false)
        SettingsScreenToggleLambda(0, app, kids)()
        assertTrue(SettingsStore.isKidsModeEnabled(app))
        // Flipping index 0 must leave tunneled playback as index 5 set it.
        assertTrue(SettingsStore.isTunneledPlaybackEnabled(app).not())
    }
}
