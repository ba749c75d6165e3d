/*
 * Rechecks drive availability and the license each time the observed owner resumes, using the
 * supplied scope and context.
 */
package com.example.beam

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.beam.data.DriveAvailability
import com.example.beam.data.License
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppNavigationLifecycleObserver(
    private val scope: CoroutineScope,
    private val context: Context
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ON_RESUME fires on first start and after every return from the background, so both
            // checks repeat on each return.
            Lifecycle.Event.ON_RESUME -> {
                // The two checks are launched separately, so neither waits for the other to
                // finish.
                scope.launch { DriveAvailability.refresh(context) }
                scope.launch { License.refresh(context, false) }
            }
            else -> { /* other lifecycle events are ignored */ }
        }
    }
}
