/*
 * An installed external video player that can take a VIEW hand-off: its label, package, launcher
 * icon and the activity that handles the intent.
 */
package com.example.beam.data

import android.content.ComponentName
import androidx.compose.ui.graphics.ImageBitmap

data class PlayerApp(
    @JvmField val label: String,
    @JvmField val packageName: String?,
    @JvmField val icon: ImageBitmap?,
    @JvmField val component: ComponentName,
)
