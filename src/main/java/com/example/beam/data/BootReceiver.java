/*
 * Broadcast receiver that starts DlnaService after boot only when three gates pass in order: the
 * action must be boot-completed, SettingsStore must report a server enabled, and License must not
 * report blocked.
 */
package com.example.beam.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Restores the server after a reboot. Fires only for `BOOT_COMPLETED`.
 * A no-op when no server is enabled or the license blocks use.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The checks run cheapest first, so the license is evaluated only for a boot broadcast
        // while a server is enabled.
        if (!Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            // not a boot broadcast, nothing to do
        } else if (!SettingsStore.isAnyServerEnabled(context)) {
            // no server enabled
        } else if (License.INSTANCE.evaluate(context).getBlocked()) {
            // blocked by the license
        } else {
            // starting the service may throw; the failure is discarded
            try {
                DlnaService.Companion.start(context);
            } catch (Throwable t) {
                // The caught Throwable goes to ResultKt.createFailure and the result is dropped, so
                // onReceive always returns normally.
                ResultKt.createFailure(t);
            }
        }
    }
}
