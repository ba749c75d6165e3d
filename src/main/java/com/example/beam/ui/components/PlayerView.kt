/*
 * The in-app player's view helpers: the spec chips of the pause card (resolution, HDR or Dolby
 * Vision, video codec, audio codec and channels) built from the playing formats.
 */
package com.example.beam.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

/**
 * Chips for the playing video and audio formats, each with whether it is a premium feature
 * (4K, HDR, Dolby Vision, Atmos-capable codecs) that is drawn accented. dvActive marks a Dolby
 * Vision stream that plays through its base layer.
 */
fun buildSpecBadges(video: Format?, audio: Format?, dvActive: Boolean): ArrayList<Pair<String, Boolean>> {
    val badges = ArrayList<Pair<String, Boolean>>()
    if (video != null) {
        val w = video.width
        when {
            w >= 3000 -> badges += "4K" to true
            w >= 1800 -> badges += "1080p" to false
            w >= 1200 -> badges += "720p" to false
            w > 0 -> badges += "SD" to false
        }
        when {
            video.sampleMimeType == MimeTypes.VIDEO_DOLBY_VISION ->
                badges += (if (dvActive) "DV base layer" else "Dolby Vision") to !dvActive
            dvActive -> badges += "DV base layer" to false
            video.colorInfo?.colorTransfer == C.COLOR_TRANSFER_ST2084 -> badges += "HDR10" to true
            video.colorInfo?.colorTransfer == C.COLOR_TRANSFER_HLG -> badges += "HLG" to true
        }
        when (video.sampleMimeType) {
            MimeTypes.VIDEO_H265 -> badges += "HEVC" to false
            MimeTypes.VIDEO_H264 -> badges += "H.264" to false
            MimeTypes.VIDEO_AV1 -> badges += "AV1" to false
            MimeTypes.VIDEO_VP9 -> badges += "VP9" to false
        }
    }
    if (audio != null) {
        val name = when (audio.sampleMimeType) {
            MimeTypes.AUDIO_TRUEHD -> "TrueHD"
            MimeTypes.AUDIO_E_AC3_JOC -> "DD+ Atmos"
            MimeTypes.AUDIO_E_AC3 -> "DD+"
            MimeTypes.AUDIO_AC3 -> "DD"
            MimeTypes.AUDIO_DTS_HD -> "DTS-HD"
            MimeTypes.AUDIO_DTS -> "DTS"
            MimeTypes.AUDIO_AAC -> "AAC"
            MimeTypes.AUDIO_OPUS -> "Opus"
            MimeTypes.AUDIO_FLAC -> "FLAC"
            MimeTypes.AUDIO_RAW -> "PCM"
            else -> audio.sampleMimeType?.removePrefix("audio/")?.uppercase()
        }
        val channels = when (val ch = audio.channelCount) {
            1 -> "1.0"
            2 -> "2.0"
            6 -> "5.1"
            7 -> "6.1"
            8 -> "7.1"
            else -> if (ch > 0) "${ch}ch" else null
        }
        val label = listOfNotNull(name, channels).joinToString(" ")
        if (label.isNotEmpty()) {
            badges += label to (audio.sampleMimeType == MimeTypes.AUDIO_TRUEHD || audio.sampleMimeType == MimeTypes.AUDIO_E_AC3_JOC)
        }
    }
    return badges
}

/** One outlined chip; an accented chip draws in the app accent. */
fun makeSpecBadge(context: Context, text: String, accent: Boolean): View {
    val d = context.resources.displayMetrics.density
    val color = if (accent) 0xFF7EA6FF.toInt() else 0xB3FFFFFF.toInt()
    return TextView(context).apply {
        this.text = text
        textSize = 10f
        letterSpacing = 0.06f
        setTextColor(color)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setPadding((6 * d).toInt(), (2 * d).toInt(), (6 * d).toInt(), (2 * d).toInt())
        background = GradientDrawable().apply {
            cornerRadius = 4 * d
            setStroke((1 * d).toInt().coerceAtLeast(1), color)
            setColor(Color.TRANSPARENT)
        }
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            rightMargin = (6 * d).toInt()
        }
    }
}
