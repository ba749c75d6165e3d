/*
 * Builds a real ComponentActivity under Robolectric and composes one AppTheme-wrapped tv Surface
 * that counts its clicks. The test focuses it and sends a raw D-pad center press through the
 * activity, the same path a remote takes. It then tears the activity down.
 */
package com.example.beam.ui.theme

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The app's cards and buttons are tv Surfaces: a focused one must act on D-pad center. */
@RunWith(RobolectricTestRunner::class)
class TvSurfaceKeyTest {
    @Test
    fun focusedSurfaceClicksOnDpadCenter() {
        var clicks = 0
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val focus = FocusRequester()
        activity.setContent {
            AppTheme {
                Surface(onClick = { clicks++ }, modifier = Modifier.focusRequester(focus)) { Text("Play") }
            }
            LaunchedEffect(Unit) { focus.requestFocus() }
        }
        // Focusing the content's first child gives the host view the Android focus that key events
        // need before Compose can route them to the focused Surface.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).requestFocus()
        // Idling runs the LaunchedEffect, so the Surface holds Compose focus before the keys
        // arrive.
        ShadowLooper.idleMainLooper()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        ShadowLooper.idleMainLooper()
        // Exactly one: a down and up pair is a single press, so a Surface that reacted to both
        // events would fail here.
        assertEquals(1, clicks)
        // A composition left running keeps its Recomposer busy for the later Compose tests.
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
    }
}
