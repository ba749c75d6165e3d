/*
 * Frame-rate matching: asks the window for the display mode, at the current resolution, whose
 * refresh rate is the lowest whole multiple of the content's frame rate (23.976 fps -> 23.976 Hz,
 * 25 -> 50 when there is no 25 Hz mode, 29.97 -> 59.94). Nothing changes when the current mode is
 * already such a multiple or no mode fits. True when a switch was asked for.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.view.Display
import kotlin.math.abs
import kotlin.math.roundToInt

private fun showsEveryFrameEvenly(mode: Display.Mode, fps: Float): Boolean {
    val ratio = mode.refreshRate / fps
    return ratio.roundToInt() >= 1 && abs(ratio - ratio.roundToInt()) < 0.0005f * ratio.roundToInt()
}

fun matchDisplayModeToFrameRate(activity: Activity, fps: Float): Boolean {
    if (fps <= 0f) return false
    val display = displayOf(activity) ?: return false
    val current = display.mode ?: return false
    if (showsEveryFrameEvenly(current, fps)) return false
    val best = display.supportedModes
        .filter { it.physicalWidth == current.physicalWidth && it.physicalHeight == current.physicalHeight }
        .filter { showsEveryFrameEvenly(it, fps) }
        .minByOrNull { it.refreshRate } ?: return false
    val window = activity.window
    val lp = window.attributes
    if (lp.preferredDisplayModeId == best.modeId) return false
    lp.preferredDisplayModeId = best.modeId
    window.attributes = lp
    return true
}
