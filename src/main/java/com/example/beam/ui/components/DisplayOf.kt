/*
 * The display an activity shows on.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.os.Build
import android.view.Display

@Suppress("DEPRECATION")
internal fun displayOf(activity: Activity): Display? =
    if (Build.VERSION.SDK_INT >= 30) activity.display else activity.windowManager.defaultDisplay
