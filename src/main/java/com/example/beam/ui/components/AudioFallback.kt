/*
 * Holds audio fallback state in a private preferences file: a format set loaded once and a
 * per-output-route channel limit, which the downmix processor reads through a lambda on each call.
 */
package com.example.beam.ui.components

import android.content.Context
import android.media.AudioManager
import java.util.Collections
import java.util.HashSet

class AudioFallback(context: Context) {

    /** Whether the playback output has already been retried. */
    var outputRetried = false

    val prefs = context.applicationContext.getSharedPreferences("audio_fallback", Context.MODE_PRIVATE)

    /**
     * Copied into a new synchronized set because the set returned by getStringSet must not be
     * modified.
     */
    @JvmField
    val ffmpegFormats: MutableSet<String> =
        Collections.synchronizedSet(HashSet(prefs.getStringSet("ffmpeg_formats", null) ?: emptySet()))

    /** Preference key fingerprinted by the current output devices, so each route keeps its own limit. */
    val limitKey: String = "channel_limit_" + runCatching {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .map { "${it.type}:${it.productName}" }
            .sorted()
            .joinToString("|")
            .hashCode()
            .toString(16)
    }.getOrDefault("default")

    /** Channel limit stored for the current output route; 8 when none is stored. */
    @Volatile
    var channelLimit = prefs.getInt(limitKey, 8)

    val downmix = DownmixAudioProcessor { channelLimit }
}
