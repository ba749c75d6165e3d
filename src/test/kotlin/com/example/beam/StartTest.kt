package com.example.beam

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.hosts.LicenceStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start: MainActivity shows the splash, then the startup router picks the first screen.
 * With the licence server refusing (its stand-in), the router's choice is the unlock screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartTest {

    @Test
    fun aRefusedLicenceStartsOnTheUnlockScreen() {
        LicenceStandIn().use { licence ->
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                .putString("licence_server_url", licence.url).commit()
            // The activity reads its display (refresh rate): Robolectric binds an activity context to one only with this switch.
            System.setProperty("robolectric.createActivityContexts", "true")
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            StartApp.settle(6000)
            val texts = StartApp.texts(controller.get())
            assertTrue("the router asked the licence server", licence.refused.get() > 0)
            assertTrue("unlock screen shown, got $texts", "Beam is locked on this TV" in texts)
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
