/*
 * Turns a lifecycle listener into a DisposableEffect body that writes resume and pause events into
 * a Compose boolean state.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Keeps a boolean lifecycle flag up to date. With classId 0 resume sets it true and pause sets it
// false (a "foregrounded" flag); otherwise pause sets it true and resume sets it false (a "paused"
// flag). Tied to the LifecycleOwner via DisposableEffect so the observer is removed when the
// composable leaves composition.
internal class ForegroundObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val state: MutableState<Boolean>,
    private val classId: Int
) : (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {
    override fun invoke(scope: androidx.compose.runtime.DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
        // Events other than ON_RESUME and ON_PAUSE leave the state unchanged.
        val observer = LifecycleEventObserver { _, event ->
            when (classId) {
                0 -> when (event) {
                    Lifecycle.Event.ON_RESUME -> state.value = true
                    Lifecycle.Event.ON_PAUSE -> state.value = false
                    else -> {}
                }
                else -> when (event) {
                    Lifecycle.Event.ON_PAUSE -> state.value = true
                    Lifecycle.Event.ON_RESUME -> state.value = false
                    else -> {}
                }
            }
        }
        // A newly added observer is replayed the events up to the owner's current state, so an
        // owner that is already resumed sets the flag straight away.
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is dropped whenever the effect is disposed, including when it restarts on
        // new keys, so each run registers only one observer.
        return scope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
