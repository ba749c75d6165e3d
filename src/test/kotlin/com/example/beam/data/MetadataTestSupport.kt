package com.example.beam.data

import android.content.Context
import android.os.Looper
import com.example.beam.hosts.MetadataStandIn
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Points the app's metadata base URL at a fresh stand-in. */
fun standInFor(context: Context): MetadataStandIn {
    val standIn = MetadataStandIn()
    context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
        .putString("metadata_base_url", standIn.baseUrl).commit()
    MetadataHosts.read(context)
    return standIn
}

/** Runs [block] off the main thread while the main looper keeps turning, and returns its result. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T> await(block: suspend () -> T): T {
    val job = GlobalScope.async(Dispatchers.IO) { block() }
    val deadline = System.currentTimeMillis() + 20_000
    while (!job.isCompleted && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return job.getCompleted()
}
