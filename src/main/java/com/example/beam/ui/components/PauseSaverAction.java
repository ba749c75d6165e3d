/*
 * Runnable with three behaviors chosen by kind, each bound to one PauseSaver: 0 is the idle-timer
 * arm posted by scheduleIdle, 1 is the end action of the dismiss fade, and any other value is the
 * end action of the dim fade-in. They chain so the overlay appears in stages, and each stage
 * checks active again before it touches views.
 */
package com.example.beam.ui.components;

import kotlin.jvm.internal.Intrinsics;

public final class PauseSaverAction implements Runnable {

    public final PauseSaver saver;
    public final int kind;

    public PauseSaverAction(PauseSaver saver, int kind) {
        this.kind = kind;
        this.saver = saver;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PauseSaver pauseSaver = this.saver;
        switch (kind) {
            case 0:
                // Idle timer fired: fade in the saver if the pause still holds.
                Intrinsics.checkNotNullParameter(pauseSaver, "this$0");
                pauseSaver.idlePending = false;
                // A stale timer stops here: the saver is already active, playback has resumed, or
                // root is detached. idlePending has already been cleared above.
                if (pauseSaver.active || !pauseSaver.userPaused() || !pauseSaver.root.isAttachedToWindow()) {
                    return;
                }
                // When canArm returns false or the window lacks focus, the timer restarts for
                // another full three minutes rather than being dropped.
                if (!((Boolean) pauseSaver.canArm.invoke()).booleanValue() || !pauseSaver.root.hasWindowFocus()) {
                    pauseSaver.scheduleIdle(true);
                    return;
                }
                pauseSaver.active = true;
                // Auto-show is saved and switched off so the controller stays hidden behind the
                // overlay; dismiss restores the saved value.
                pauseSaver.savedAutoShow = pauseSaver.playerView.getControllerAutoShow();
                pauseSaver.playerView.setControllerAutoShow(false);
                pauseSaver.playerView.hideController();
                pauseSaver.refresh(true);
                pauseSaver.dim.animate().cancel();
                pauseSaver.card.animate().cancel();
                // Alphas are reset to 0 before root becomes visible, so the fade always starts
                // from fully clear.
                pauseSaver.dim.setAlpha(0.0f);
                pauseSaver.card.setAlpha(0.0f);
                pauseSaver.root.setVisibility(0);
                // The dim stops at 0.9 alpha after a 250 ms delay and a 1.5 s fade, and its end
                // action (kind 2) then shows the card.
                pauseSaver.dim.animate().alpha(0.9f).setStartDelay(250L).setDuration(1500L).withEndAction(new PauseSaverAction(pauseSaver, 2)).start();
                return;
            case 1:
                // Dismiss fade finished: hide the overlay unless it was re-armed meanwhile.
                Intrinsics.checkNotNullParameter(pauseSaver, "this$0");
                if (pauseSaver.active) {
                    return;
                }
                pauseSaver.root.setVisibility(8);
                return;
            default:
                // Dim finished: place and fade in the card.
                Intrinsics.checkNotNullParameter(pauseSaver, "this$0");
                if (pauseSaver.active) {
                    pauseSaver.placeCard();
                    pauseSaver.card.animate().alpha(1.0f).setStartDelay(0L).setDuration(600L).withLayer().start();
                    // The step runnable is first posted 30 s after the card starts fading in;
                    // dismiss and detach remove it.
                    pauseSaver.root.postDelayed(pauseSaver.step, 30000L);
                    return;
                }
                return;
        }
    }
}
