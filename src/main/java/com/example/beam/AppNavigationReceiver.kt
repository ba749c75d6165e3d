/*
 * Chooses its behaviour from the mode given at construction and casts the two untyped arguments on
 * every broadcast. Their runtime types must therefore match the mode, or onReceive throws
 * ClassCastException.
 */
package com.example.beam

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.example.beam.data.DriveAvailability

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 refreshes drive availability in the given scope; any other mode
// debounces the runnable on the handler by 2 s.
internal class AppNavigationReceiver(
            private val scopeOrHandler: Any,
            private val mode: Int,
            private val contextOrRunnable: Any,
        ) : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                when (mode) {
                    0 -> {
                        (scopeOrHandler as CoroutineScope).launch {
                            // The refresh is launched in the scope supplied by the caller, so
                            // cancelling that scope cancels any refresh still running.
                            DriveAvailability.refresh(contextOrRunnable as Context)
                        }
                    }
                    else -> {
                        val handler = scopeOrHandler as Handler
                        val runnable = contextOrRunnable as Runnable
                        // Removing the pending run before posting again collapses a burst of
                        // broadcasts into one run, 2 s after the last one.
                        handler.removeCallbacks(runnable)
                        handler.postDelayed(runnable, 2000L)
                    }
                }
            }
        }
