/*
 * Checks that the application's image loader takes its disk cache size from the image_cache_mb
 * setting in beam_settings and keeps that cache under the app's files directory in image_cache.
 */
package com.example.beam

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeamApplicationTest {
    @Test
    fun imageDiskCacheFollowsTheImageCacheSetting() {
        val app = ApplicationProvider.getApplicationContext<BeamApplication>()
        // The setting is committed before newImageLoader runs, so the loader is built with 64.
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putInt("image_cache_mb", 64).commit()
        val loader = app.newImageLoader()
        // The setting is in megabytes: 64 × 1024 × 1024 = 67,108,864 bytes.
        assertEquals(64L * 1024 * 1024, loader.diskCache!!.maxSize)
        assertEquals(app.filesDir.resolve("image_cache").path, loader.diskCache!!.directory.toString())
    }
}
