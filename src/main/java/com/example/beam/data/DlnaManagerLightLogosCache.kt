/*
 * Eviction drops the least-recently-used arrays until the byte total fits; an array larger than
 * maxSize is never kept.
 */
package com.example.beam.data

import android.util.LruCache

/**
 * LRU cache of image bytes, budgeted by total byte size.
 */
class DlnaManagerLightLogosCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {
    override fun sizeOf(key: String?, value: ByteArray): Int = value.size
}
