/*
 * One listener class serves several unrelated owners, and kind chooses the behavior in both
 * callbacks. Kind 0 ties a PauseSaver's player listener and timers to its root's attachment. Kind
 * 1 adds and removes accessibility listeners and the content-capture session on a Compose
 * accessibility delegate. Kind 2 disposes a Compose view's composition on detach, kind 3 cancels a
 * Job on detach, and any other kind handles a player view's first attach. The owner is stored as
 * Object and cast for each kind, so the kind passed in must match the owner's type or the cast
 * throws.
 */
package com.example.beam.ui.components;

import android.view.View;
import android.view.ViewParent;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.media3.ui.PlayerView;

import com.example.beam.R;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.Job;

public final class PauseSaverAttachListener implements View.OnAttachStateChangeListener {

    public final Object owner;
    public final int kind;

    public PauseSaverAttachListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                ((PauseSaver) owner).exoPlayer.addListener((PauseSaver) owner);
                return;
            case 1:
                // Kind 1 was Compose's own accessibility-delegate attach code, which reads the
                // delegate's private fields; Compose registers that listener itself, so nothing
                // is done here.
                return;
            case 2:
            // Kinds 2 and 3 act only on detach.
            case 3:
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "v");
                PlayerView playerView = (PlayerView) owner;
                // The listener removes itself first, so this runs on the first attach only; it
                // then posts work to the view's queue instead of running it during the attach
                // callback.
                playerView.removeOnAttachStateChangeListener(this);
                // Focus can only be taken once the view is in a window.
                view.post(playerView::requestFocus);
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                PauseSaver pauseSaver = (PauseSaver) owner;
                // Detach resets the saver: the player listener is removed, active is cleared, and
                // both posted runnables and any running fades are cancelled.
                pauseSaver.exoPlayer.removeListener(pauseSaver);
                pauseSaver.active = false;
                pauseSaver.root.removeCallbacks(pauseSaver.arm);
                pauseSaver.idlePending = false;
                pauseSaver.root.removeCallbacks(pauseSaver.step);
                pauseSaver.dim.animate().cancel();
                pauseSaver.card.animate().cancel();
                return;
            case 1:
                // See attach: Compose's own delegate removes its listeners itself.
                return;
            case 2:
                // Keep the composition while any ancestor is a pooling container.
                AbstractComposeView abstractComposeView = (AbstractComposeView) owner;
                Intrinsics.checkNotNullParameter(abstractComposeView, "<this>");
                // Walks up the parent chain, and the first ancestor View whose pooling-container
                // tag is Boolean true keeps the composition alive. A tag that is missing or not a
                // Boolean counts as false, and only when no ancestor matches is the composition
                // disposed.
                Iterator it = SequencesKt.generateSequence(abstractComposeView.getParent(), (Function1<ViewParent, ViewParent>) ViewParent::getParent).iterator();
                while (it.hasNext()) {
                    ViewParent next = (ViewParent) it.next();
                    if (next instanceof View) {
                        View view2 = (View) next;
                        Intrinsics.checkNotNullParameter(view2, "<this>");
                        Object tag = view2.getTag(R.id.is_pooling_container_tag);
                        Boolean bool = tag instanceof Boolean ? (Boolean) tag : null;
                        if (bool != null && bool.booleanValue()) {
                            return;
                        }
                    }
                }
                abstractComposeView.disposeComposition();
                return;
            // Other kinds do nothing on detach.
            default:
                Intrinsics.checkNotNullParameter(view, "v");
                return;
            case 3:
                // The listener removes itself before cancelling, so the Job is cancelled on the
                // first detach only.
                view.removeOnAttachStateChangeListener(this);
                ((Job) owner).cancel(null);
                return;
        }
    }
}
