/*
 * Lightens a dark title logo so that it reads on the dark backdrops of the home-screen cards and
 * the web dashboard. A logo whose opaque pixels are light enough already is left alone (null).
 */
package com.example.beam.data

import android.graphics.Bitmap

object LogoLightener {

    /**
     * A lightened copy of [bitmap] when its visible pixels are dark on average (mean luma below
     * 0.35), each colour moved 85 % of the way to white with its alpha kept; null means keep the
     * original. The input is not changed.
     */
    fun lighten(bitmap: Bitmap): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        if (w <= 0 || h <= 0) return null
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var sum = 0.0
        var count = 0
        for (p in pixels) {
            if ((p ushr 24) < 128) continue
            sum += 0.2126 * ((p shr 16) and 0xFF) + 0.7152 * ((p shr 8) and 0xFF) + 0.0722 * (p and 0xFF)
            count++
        }
        if (count == 0 || sum / count / 255.0 >= 0.35) return null
        for (i in pixels.indices) {
            val p = pixels[i]
            val r = (p shr 16) and 0xFF
            val g = (p shr 8) and 0xFF
            val b = p and 0xFF
            pixels[i] = (p and 0xFF000000.toInt()) or
                ((r + (255 - r) * 85 / 100) shl 16) or ((g + (255 - g) * 85 / 100) shl 8) or (b + (255 - b) * 85 / 100)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
