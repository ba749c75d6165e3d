/*
 * Launches a library scan as a no-argument function object. It first publishes a starting progress
 * state, then starts the scan service, then navigates to the scan route. The analyzeOnly flag
 * chooses between a direct foreground-service intent with an extra and ScanService.start.
 */
package com.example.beam

import android.content.Context
import android.content.Intent
import androidx.navigation.NavHostController
import com.example.beam.data.ScanProgress
import com.example.beam.data.ScanService

// Resets the scan progress, starts the scan service and opens the scan screen.
internal class StartScanAction(
    private val context: Context,
    private val navController: NavHostController,
    private val analyzeOnly: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Progress is reset before the service starts and before navigation, so the scan screen
        // opens on this starting state.
        ScanProgress.set(
            ScanProgress.State(true, "Starting…"),
        )
        if (analyzeOnly) {
            // The analyze_only extra is set to true on the service intent.
            context.startForegroundService(Intent(context, ScanService::class.java).putExtra("analyze_only", true))
        } else {
            ScanService.start(context)
        }
        navController.navigate("scan")
    }
}
