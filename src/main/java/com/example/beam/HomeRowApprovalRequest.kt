/*
 * Asks the system to make one queued home-row channel browsable, using a one-slot in-flight latch.
 */
package com.example.beam

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.beam.data.LauncherRows
import kotlinx.coroutines.flow.update

suspend fun homeRowApprovalRequest(
    onPlayerRoute: Boolean,
    homeRowApprovalInFlight: MutableState<Long?>,
    homeRowApprovals: State<List<Long>>,
    launcher: ManagedActivityResultLauncher<Intent, *>
) {
                // One system approval prompt at a time, and none while on the player route:
                // request the first queued channel and mark it as in flight.
                val _approve = homeRowApprovalInFlight.value
                if (_approve == null && !onPlayerRoute) {
                    // An empty queue does nothing and leaves the latch unset.
                    homeRowApprovals.value.firstOrNull()?.let { next ->
                        homeRowApprovalInFlight.value = next
                        // If the prompt can't be launched, release the in-flight latch and drop
                        // the channel from the pending approvals.
                        try {
                            // On a successful launch the latch stays set, so later calls request
                            // nothing until it is reset to null.
                            launcher.launch(
                                Intent("android.media.tv.action.REQUEST_CHANNEL_BROWSABLE")
                                    .putExtra("android.media.tv.extra.CHANNEL_ID", next)
                            )
                        } catch (e: Throwable) {
                            homeRowApprovalInFlight.value = null
                            // Removing a channel that is not queued leaves the collection
                            // unchanged.
                            LauncherRows.pendingApprovals.update { it - next }
                        }
                    }
                }
}
