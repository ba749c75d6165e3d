/*
 * STAND-IN for an external video player app (VLC, MX Player and its family, mpv), which is not
 * here. [register] puts it into Robolectric's package manager under a player's package as an
 * activity that takes VIEW of any video type (http, content, file); started with the hand-off intent it
 * plays nothing and answers at once with the result that player's convention gives: where
 * playback stopped ([stopAtMs]) out of [durationMs].
 */
package com.example.beam.hosts

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import org.robolectric.Shadows.shadowOf

class ExternalPlayerStandIn : Activity() {

    companion object {
        @JvmStatic var stopAtMs = 0L
        @JvmStatic var durationMs = 0L

        /** Registers the stand-in under [packageName], labelled [label]. */
        fun register(context: Context, packageName: String, label: String): ComponentName {
            val pm = shadowOf(context.packageManager)
            val app = ApplicationInfo().apply { this.packageName = packageName; name = label; nonLocalizedLabel = label }
            pm.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = app })
            val component = ComponentName(packageName, ExternalPlayerStandIn::class.java.name)
            pm.addOrUpdateActivity(ActivityInfo().apply {
                this.packageName = packageName
                name = component.className
                nonLocalizedLabel = label
                exported = true
                applicationInfo = app
            })
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("content")
                addDataScheme("file")
                addDataType("video/*")
            })
            return component
        }

        /** The result extras of [packageName]'s convention. */
        fun resultExtras(packageName: String, positionMs: Long, durationMs: Long): Bundle = Bundle().apply {
            val completed = durationMs > 0 && positionMs >= durationMs
            when (packageName) {
                // VLC: Long extras, on RESULT_OK only.
                "org.videolan.vlc" -> { putLong("extra_position", positionMs); putLong("extra_duration", durationMs) }
                // mpv: Int extras; a finished file reports no position.
                "is.xyz.mpv" -> if (!completed) { putInt("position", positionMs.toInt()); putInt("duration", durationMs.toInt()) }
                // MX Player, Just Player, Nova: Int extras and end_by.
                else -> {
                    putInt("position", positionMs.toInt())
                    putInt("duration", durationMs.toInt())
                    putString("end_by", if (completed) "playback_completion" else "user")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = intent.component?.packageName ?: packageName
        setResult(RESULT_OK, Intent().putExtras(resultExtras(pkg, stopAtMs, durationMs)))
        finish()
    }
}
