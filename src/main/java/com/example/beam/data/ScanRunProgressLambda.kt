/*
 * Per-item callback given the running count and the current item's label.
 */
package com.example.beam.data

import kotlin.Unit

// Publishes per-item progress and refreshes the notification every 25 items.
internal class ScanRunProgressLambda(
    private val service: ScanService,
    private val total: Int,
) : (Int, String) -> Unit {
    override fun invoke(done: Int, label: String) {
        ScanProgress.update { it.copy(done = done, current = label) }
        // Fires at done 0, 25, 50 and so on, limiting notification updates.
        if (done % 25 == 0) service.updateNotification("Fetching details…", done, total)
    }
}
