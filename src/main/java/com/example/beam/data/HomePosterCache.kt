/*
 * Portrait posters for the TV launcher's rows, kept as JPEG files beside the landscape cards
 * (HomeCardRenderer.dir) so that HomeCardProvider serves both under one authority.
 */
package com.example.beam.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

object HomePosterCache {
    /** "p", the SHA-1 of the poster URL in lowercase hex, then ".jpg". */
    val NAME = Regex("p[0-9a-f]{40}\\.jpg")

    /**
     * The provider URI of [url]'s poster, loaded and saved on first use; null when the image
     * cannot be loaded. The file is written under a temporary name and renamed, so a partial
     * file is never served.
     */
    fun prepare(context: Context, url: String): Uri? {
        val name = "p" + MessageDigest.getInstance("SHA-1").digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) } + ".jpg"
        val dir = HomeCardRenderer.dir(context)
        val file = File(dir, name)
        if (file.isFile && file.length() > 0) return HomeCardRenderer.uriFor(name)
        val poster = HomeCardRenderer.load(context, url, 342, 513) ?: return null
        dir.mkdirs()
        val tmp = File(dir, "$name.tmp")
        FileOutputStream(tmp).use { poster.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (!tmp.renameTo(file)) {
            tmp.delete()
            return null
        }
        return HomeCardRenderer.uriFor(name)
    }
}
