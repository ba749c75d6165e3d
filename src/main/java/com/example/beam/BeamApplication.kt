/*
 * Supplies the one Coil ImageLoader for the whole app, so every image request shares a memory
 * cache and a disk cache kept in the app's private files directory. Server cache headers are
 * ignored, and loaded images fade in over 180 ms.
 */
package com.example.beam

import android.app.Application
import android.content.Context
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import okio.Path.Companion.toOkioPath

/**
 * Coil:
 *  - memory cache = 40 MB.
 *  - disk cache   = size from the "image_cache_mb" setting, default 512 MB.
 *    Both caches are built lazily, so the setting is read when Coil
 *    first needs the disk cache.
 */
class BeamApplication : Application(), ImageLoaderFactory {
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizeBytes(MEM_CACHE_BYTES)
                    .build()
            }
            .diskCache {
                val imageCacheMb = getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                    .getInt("image_cache_mb", 512)
                DiskCache.Builder()
                    .directory(filesDir.resolve("image_cache").toOkioPath())
                    .maxSizeBytes(imageCacheMb.toLong() * 1024L * 1024L)
                    .build()
            }
            .respectCacheHeaders(false)
            .crossfade(180)
            .build()

    private companion object {
        const val MEM_CACHE_BYTES: Int = 40 * 1024 * 1024       // 40 MB
    }
}
