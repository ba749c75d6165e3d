/*
 * Sets the time bar's seek step for D-pad left and right (21, 22): 15 s on the first down and 30 s
 * on held repeats. One press plus three repeats therefore seeks 15 + 3 × 30 = 105 s. Returning
 * false leaves the actual seek to the bar.
 */
package com.example.beam.ui.components

import android.view.KeyEvent
import android.view.View
import androidx.media3.ui.DefaultTimeBar

internal class TimeBarKeyListener(
    private val view: View,
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val holder = view
        val bar = holder as DefaultTimeBar
        if (event.action == 0 && (keyCode == 21 || keyCode == 22)) {
            val step = if (event.repeatCount == 0) 15_000L else 30_000L
            bar.setKeyTimeIncrement(step)
        }
        return false
    }
}
