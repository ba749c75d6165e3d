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

import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.contentcapture.ContentCaptureSession;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.compose.ui.platform.coreshims.ViewCompatShims$Api29Impl;
import androidx.compose.ui.platform.coreshims.ViewCompatShims$Api30Impl;
import androidx.core.view.ViewKt$ancestors$1;
import androidx.media3.ui.PlayerView;
import androidx.room.TransactionExecutor$$ExternalSyntheticLambda0;
import androidx.security.crypto.MasterKey;

import com.example.beam.R;

import java.util.Iterator;

import kotlin.math.MathKt;

import kotlinx.coroutines.Job;

import okio.Okio;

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
                Okio.checkNotNullParameter("v", view);
                ((PauseSaver) owner).exoPlayer.addListener((PauseSaver) owner);
                return;
            case 1:
                AndroidComposeViewAccessibilityDelegateCompat androidComposeViewAccessibilityDelegateCompat = (AndroidComposeViewAccessibilityDelegateCompat) owner;
                AccessibilityManager accessibilityManager = androidComposeViewAccessibilityDelegateCompat.accessibilityManager;
                AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener = androidComposeViewAccessibilityDelegateCompat.enabledStateListener;
                accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = androidComposeViewAccessibilityDelegateCompat.touchExplorationStateListener;
                accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                // Content-capture calls are gated by SDK level: importance is set from API 30 and
                // a session is looked up from API 29. On older devices, or when there is no
                // session, the field ends up null.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 30) {
                    ViewCompatShims$Api30Impl.setImportantForContentCapture(view, 1);
                }
                MasterKey session = null;
                if (sdkInt >= 29) {
                    ContentCaptureSession contentCaptureSession = ViewCompatShims$Api29Impl.getContentCaptureSession(view);
                    if (contentCaptureSession != null) {
                        session = new MasterKey(contentCaptureSession, 3, view);
                    }
                }
                androidComposeViewAccessibilityDelegateCompat.contentCaptureSession = session;
                return;
            case 2:
            // Kinds 2 and 3 act only on detach.
            case 3:
                return;
            default:
                Okio.checkNotNullParameter("v", view);
                PlayerView playerView = (PlayerViewKt$AppPlayerView$9$1$1$playerView$1) owner;
                // The listener removes itself first, so this runs on the first attach only; it
                // then posts work to the view's queue instead of running it during the attach
                // callback.
                playerView.removeOnAttachStateChangeListener(this);
                view.post(new TransactionExecutor$$ExternalSyntheticLambda0(view, 21, playerView));
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                Okio.checkNotNullParameter("v", view);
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
                AndroidComposeViewAccessibilityDelegateCompat androidComposeViewAccessibilityDelegateCompat = (AndroidComposeViewAccessibilityDelegateCompat) owner;
                // The pending semantics check is removed along with the accessibility listeners,
                // so nothing from the delegate runs after detach.
                androidComposeViewAccessibilityDelegateCompat.handler.removeCallbacks(androidComposeViewAccessibilityDelegateCompat.semanticsChangeChecker);
                AccessibilityManager accessibilityManager = androidComposeViewAccessibilityDelegateCompat.accessibilityManager;
                AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener = androidComposeViewAccessibilityDelegateCompat.enabledStateListener;
                accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateChangeListener);
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = androidComposeViewAccessibilityDelegateCompat.touchExplorationStateListener;
                accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                androidComposeViewAccessibilityDelegateCompat.contentCaptureSession = null;
                return;
            case 2:
                // Keep the composition while any ancestor is a pooling container.
                AbstractComposeView abstractComposeView = (AbstractComposeView) owner;
                Okio.checkNotNullParameter("<this>", abstractComposeView);
                // Walks up the parent chain, and the first ancestor View whose pooling-container
                // tag is Boolean true keeps the composition alive. A tag that is missing or not a
                // Boolean counts as false, and only when no ancestor matches is the composition
                // disposed.
                Iterator it = MathKt.generateSequence(abstractComposeView.getParent(), ViewKt$ancestors$1.INSTANCE).iterator();
                while (it.hasNext()) {
                    ViewParent next = (ViewParent) it.next();
                    if (next instanceof View) {
                        View view2 = (View) next;
                        Okio.checkNotNullParameter("<this>", view2);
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
                Okio.checkNotNullParameter("v", view);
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
