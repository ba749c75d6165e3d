/*
 * Loops forever until its coroutine is cancelled, keeping hubDay in step with HubClock.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import com.example.beam.data.HubClock
import kotlinx.coroutines.delay

/** Day rollover: wakes at every minute boundary and updates the hub's day (clock time plus
 *  its offset, in whole days) when it has changed. */
suspend fun tickHubDay(hubDay: MutableState<Long>) {
    while (true) {
        // At 12:00:45.000 the remainder is 45,000 ms, so it sleeps 15,000 ms; exactly on a
        // boundary it waits a full minute.
        delay(60_000L - System.currentTimeMillis() % 60_000L)
        val clock = HubClock.now()
        val day = (clock.now + clock.offsetMs) / 86_400_000L
        if (day != hubDay.value) hubDay.value = day
    }
}
