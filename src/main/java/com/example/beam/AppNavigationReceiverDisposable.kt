/*
 * Undoes a navigation effect's registrations when the effect leaves composition by detaching the
 * lifecycle observer and unregistering the broadcast receiver.
 */
package com.example.beam

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AppNavigationReceiverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    scope: DisposableEffectScope,
    private val context: Context,
    private val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        // Detaching stops the observer from starting refreshes once the effect is gone.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and runCatching absorbs it so dispose still finishes after the observer
        // removal.
        runCatching { context.unregisterReceiver(receiver) }
    }
}
