/*
 * Checks License.evaluate, refresh and release against two things: the cached state in the licence
 * preferences and the answers of the LicenceStandIn, whose url is saved as licence_server_url.
 * evaluate follows the cache. refresh with force = true asks the server and changes what evaluate
 * returns afterwards. lastReachable tells whether that request got an answer.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.hosts.LicenceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = LicenceStandIn()

    /**
     * The url is committed in init, so it is in place before any test body calls License.
     */
    init {
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString("licence_server_url", standIn.url).commit()
    }

    @After
    fun stop() = standIn.close()

    /**
     * Writes kind and trial_end directly into the licence preferences, which puts evaluate into a
     * chosen state without any request.
     */
    private fun cache(kind: String, trialEnd: Long = 0L) =
        app.getSharedPreferences("licence", Context.MODE_PRIVATE).edit()
            .putString("kind", kind).putLong("trial_end", trialEnd).commit()

    @Test
    fun noAnswerYetIsBlocked() {
        val state = License.evaluate(app)
        assertEquals(License.Kind.LOCKED, state.kind)
        assertTrue(state.blocked)
        // A blocked state still carries a code made of two groups of four uppercase hex digits.
        assertTrue(state.code!!.matches(Regex("[0-9A-F]{4}-[0-9A-F]{4}")))
    }

    @Test
    fun aRefusalLocksEvenAnUnlockedCache() {
        cache("unlocked")
        assertFalse(License.evaluate(app).blocked)
        val state = License.refresh(app, force = true)
        assertTrue(state.blocked)
        assertEquals(License.Kind.LOCKED, state.kind)
        assertEquals(true, License.lastReachable)
        assertTrue(License.evaluate(app).blocked)
        assertEquals(1, standIn.refused.get())
    }

    @Test
    fun releaseIsRefused() {
        assertEquals(License.ReleaseResult.Failed.Other, License.release(app))
    }

    @Test
    fun trialDaysRoundUpAndAnEndedTrialIsBlocked() {
        // 60 * 60 * 60_000 ms is 60 hours, or 2.5 days, which rounds up to 3 days left.
        cache("trial", System.currentTimeMillis() + 60 * 60 * 60_000L)
        assertEquals(License.State(License.Kind.TRIAL, 3, License.evaluate(app).code, false), License.evaluate(app))
        cache("trial", System.currentTimeMillis() - 1)
        assertTrue(License.evaluate(app).blocked)
    }

    @Test
    fun offlineKeepsTheCachedStateAndSaysSo() {
        // With the server closed, refresh gets no answer. The cached locked state stays,
        // lastReachable becomes false, and release reports Offline rather than Other.
        standIn.close()
        cache("locked")
        assertTrue(License.refresh(app, force = true).blocked)
        assertEquals(false, License.lastReachable)
        assertEquals(License.ReleaseResult.Failed.Offline, License.release(app))
    }
}
