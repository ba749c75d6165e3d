/*
 * Runs RcloneManager.ensureBufferProfile with true, printing and swallowing any Exception so
 * invoke does not throw one.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.RcloneManager

internal class BufferProfileTask(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        try {
            RcloneManager.ensureBufferProfile(context, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
