/*
 * Builds a full-screen overlay, a dim layer under an info card, and drives it from player events.
 * While the root is attached the saver is a player listener, and each play/pause or state change
 * either starts the three-minute idle timer through scheduleIdle or cancels it and calls dismiss.
 * When the posted arm action runs, it hides the controller, fills the card through refresh, fades
 * the dim in, and then places and fades in the card. The active and idlePending flags, together
 * with the runnables posted on root, are the shared state that keeps these stages from
 * overlapping.
 */
package com.example.beam.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.example.beam.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

// After three minutes of a user pause, fades the video to black and shows a card with the
// title, clock and playback position at a random spot in the frame; dismiss() restores the
// player controls.
public final class PauseSaver implements Player.Listener {

    public final PlayerView playerView;
    public final ExoPlayer exoPlayer;

    public final Context context;

    /**
     * Called when the timer fires; a false result re-posts the timer for another full delay
     * instead of showing the overlay.
     */
    public final Function0 canArm;
    /**
     * True from the moment the arm action shows the overlay until dismiss or detach; scheduleIdle
     * and the fade end actions check it before they act.
     */
    public boolean active;
    public Integer swallowKey;
    public final PauseSaverDimView dim;
    public final SaverProgressBar progress;
    public final TextView position;
    public final android.widget.LinearLayout card;
    public final TextView kick;
    public final android.widget.LinearLayout chips;
    public final FrameLayout root;
    /**
     * Controller auto-show value captured by the arm action before it turns auto-show off, and
     * written back by dismiss.
     */
    public boolean savedAutoShow;
    public final float density;
    public final DateFormat clockFormat;
    /**
     * Buffer and formatter shared by every getStringForTime call in refresh, so the calls there
     * run one after another and each result is turned into a String at once.
     */
    public final StringBuilder timeBuilder;

    public final Formatter timeFormatter;

    /**
     * Read in refresh; only Boolean.TRUE counts, so a null or false value both pass false to the
     * badge builder.
     */
    public final AtomicReference dvBaseLayerActive;
    /**
     * True while the arm action is posted on root, so repeated pause events can leave a running
     * timer alone.
     */
    public boolean idlePending;
    /**
     * Card position from the previous placement; it stays NaN until the first one, which lets
     * placeCard accept any first spot.
     */
    public float lastX;
    public float lastY;

    /**
     * Builds the whole view tree up front but hidden: root starts GONE and both dim and card start
     * at alpha 0, so nothing shows until the arm action runs. The subtitle row is added only when
     * it is non-empty, and the detail row only when it is non-null, non-blank and different from
     * the title. Root blocks focus to its descendants, so the overlay never takes D-pad focus away
     * from the player.
     */
    public PauseSaver(ContextThemeWrapper themedContext, PlayerView playerView, ExoPlayer exoPlayer, String title, String subtitle, String detail, AtomicReference dvBaseLayerActive, Function0 canArm) {
        this.context = themedContext;
        this.playerView = playerView;
        this.exoPlayer = exoPlayer;
        this.dvBaseLayerActive = dvBaseLayerActive;
        this.canArm = canArm;
        // Sizes scale by the display density; text sizes are literal sp.
        this.density = themedContext.getResources().getDisplayMetrics().density;
        // 12h/24h per system settings.
        this.clockFormat = android.text.format.DateFormat.getTimeFormat(themedContext);
        this.timeBuilder = new StringBuilder();
        this.timeFormatter = new Formatter(this.timeBuilder, Locale.getDefault());
        this.savedAutoShow = true;
        this.lastX = Float.NaN;
        this.lastY = Float.NaN;
        PauseSaverDimView pauseSaverDimView = new PauseSaverDimView(themedContext);
        pauseSaverDimView.setBackgroundColor(-16777216);
        pauseSaverDimView.setAlpha(0.0f);
        this.dim = pauseSaverDimView;
        TextView labelStyled = label(11.0f, 1946157055, "sans-serif");
        labelStyled.setLetterSpacing(0.2f);
        this.kick = labelStyled;
        android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(themedContext);
        linearLayout.setOrientation(0);
        this.chips = linearLayout;
        this.progress = new SaverProgressBar(themedContext);
        this.position = label(11.0f, -1929379841, "sans-serif");
        android.widget.LinearLayout linearLayout2 = new android.widget.LinearLayout(themedContext);
        linearLayout2.setOrientation(1);
        linearLayout2.setAlpha(0.0f);
        linearLayout2.addView(this.kick);
        TextView labelStyled2 = label(28.0f, -520093697, "sans-serif-medium");
        labelStyled2.setText(title);
        labelStyled2.setMaxLines(2);
        labelStyled2.setEllipsize(TextUtils.TruncateAt.END);
        // Each row below the header is full width with its own top margin in dp, which below
        // converts to pixels.
        linearLayout2.addView(labelStyled2, below(7));
        if (subtitle.length() > 0) {
            TextView labelStyled3 = label(15.0f, -1627389953, "sans-serif");
            labelStyled3.setText(subtitle);
            labelStyled3.setMaxLines(1);
            labelStyled3.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout2.addView(labelStyled3, below(3));
        }
        linearLayout2.addView(this.chips, below(10));
        if (detail != null) {
            // Skip the detail line when it is blank or just repeats the title.
            if (StringsKt.isBlank(detail) || Intrinsics.areEqual(detail, title)) {
                detail = null;
            }
            if (detail != null) {
                TextView labelStyled4 = label(10.0f, 1728053247, "monospace");
                labelStyled4.setText(detail);
                labelStyled4.setSingleLine(true);
                labelStyled4.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                linearLayout2.addView(labelStyled4, below(9));
            }
        }
        android.widget.LinearLayout linearLayout3 = new android.widget.LinearLayout(linearLayout2.getContext());
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);
        // The bar has a fixed size of 130 by 3 dp; at density 2.0 that is 260 by 6 pixels.
        linearLayout3.addView(this.progress, new android.widget.LinearLayout.LayoutParams((int) (130 * this.density), (int) (3 * this.density)));
        android.widget.LinearLayout.LayoutParams layoutParamsBelow = new android.widget.LinearLayout.LayoutParams(-2, -2);
        layoutParamsBelow.leftMargin = (int) (9 * this.density);
        linearLayout3.addView(this.position, layoutParamsBelow);
        linearLayout2.addView(linearLayout3, below(11));
        TextView labelStyled5 = label(9.0f, 1308622847, "sans-serif");
        labelStyled5.setText("Press any button");
        labelStyled5.setLetterSpacing(0.04f);
        linearLayout2.addView(labelStyled5, below(14));
        this.card = linearLayout2;
        FrameLayout frameLayout = new FrameLayout(themedContext);
        frameLayout.setVisibility(8);
        frameLayout.setDescendantFocusability(393216);
        frameLayout.addView(this.dim, new FrameLayout.LayoutParams(-1, -1));
        // The card is 360 dp wide and anchored top-left, so the translations set by placeCard are
        // offsets from the root's corner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (360 * this.density), -2);
        layoutParams.gravity = 51;
        frameLayout.addView(this.card, layoutParams);
        this.root = frameLayout;
        // Both runnables are created once, so removeCallbacks can cancel the same instances that
        // were posted.
        this.arm = new PauseSaverAction(this, 0);
        this.step = this::step;
        // Player listener registration follows the root's attachment; see kind 0 of
        // PauseSaverAttachListener.
        frameLayout.addOnAttachStateChangeListener(new PauseSaverAttachListener(0, this));
    }

    public final PauseSaverAction arm;

    public final Runnable step;

    /**
     * Every 30 s while the card shows: refresh the clock and position and move the card to a new
     * spot.
     */
    public final void step() {
        if (!this.active) {
            return;
        }
        refresh(false);
        placeCard();
        this.root.postDelayed(this.step, 30000L);
    }

    /**
     * Layout params for a full-width, wrap-height row whose top margin is dp times density,
     * truncated to int; for example, 7 dp at density 1.5 gives 10 px.
     */
    public final LinearLayout.LayoutParams below(int dp) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
        params.topMargin = (int) (dp * this.density);
        return params;
    }

    /**
     * Does nothing unless the overlay is active. It clears active first, so the fade end action
     * and later events see the saver as off. It then cancels the step runnable and any fade-in,
     * fades the card out over 200 ms and the dim over 250 ms, and leaves hiding root to the dim
     * fade's end action. Last, it restarts the idle timer, so staying paused brings the saver back
     * after another three minutes.
     */
    public final void dismiss(boolean returnFocus) {
        if (!this.active) {
            return;
        }
        this.active = false;
        this.root.removeCallbacks(this.step);
        // Cancelling the fade-in stops it before the fade-out starts, so its end action does not
        // run.
        this.dim.animate().cancel();
        this.card.animate().cancel();
        this.card.animate().alpha(0.0f).setStartDelay(0L).setDuration(200L).start();
        this.dim.animate().alpha(0.0f).setStartDelay(0L).setDuration(250L).withEndAction(new PauseSaverAction(this, 1)).start();
        this.playerView.setControllerAutoShow(this.savedAutoShow);
        // Show the controls and put focus on play/pause.
        if (returnFocus) {
            this.playerView.showController();
            android.view.View playPause = this.playerView.findViewById(R.id.exo_play_pause);
            if (playPause != null) {
                playPause.requestFocus();
            }
        }
        scheduleIdle(true);
    }

    public final TextView label(float size, int color, String fontFamily) {
        TextView textView = new TextView(this.context);
        textView.setTextSize(size);
        textView.setTextColor(color);
        textView.setTypeface(Typeface.create(fontFamily, 0));
        return textView;
    }

    /**
     * Both player callbacks share this logic. A user pause starts the timer without resetting one
     * already pending. Anything else cancels the timer and dismisses the overlay without moving
     * focus.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (userPaused()) {
            scheduleIdle(false);
        } else {
            this.root.removeCallbacks(this.arm);
            this.idlePending = false;
            dismiss(false);
        }
    }

    /**
     * Same handling as the play-when-ready callback, so resuming, ending or going idle all tear
     * the saver down.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (userPaused()) {
            scheduleIdle(false);
        } else {
            this.root.removeCallbacks(this.arm);
            this.idlePending = false;
            dismiss(false);
        }
    }

    // Picks a random spot inside the margins, trying to land well away from the last one.
    public final void placeCard() {
        // The margin is 48 dp on every side. Each range is the free space minus both margins,
        // floored at 0, so a card larger than root is pinned at the margin. Example at density 2
        // with root 1920 px and card 720 px wide: margin 96, rangeX = 1920 - 720 - 192 = 1008, so
        // x lands between 96 and 1104.
        float margin = 48 * this.density;
        int width = this.root.getWidth() - this.card.getWidth();
        float bothSides = 2;
        float rangeX = RangesKt.coerceAtLeast((width - (bothSides * margin)) - 0.0f, 0.0f);
        float rangeY = RangesKt.coerceAtLeast((this.root.getHeight() - this.card.getHeight()) - (bothSides * margin), 0.0f);
        float x = margin;
        float y = x;
        // Up to 30 random tries for a spot at least 210 dp from the last one; while lastX is NaN
        // the first try is always taken.
        for (int i = 0; i < 30; i++) {
            x = Random.Default.nextFloat() * rangeX + margin;
            y = Random.Default.nextFloat() * rangeY + margin;
            if (Float.isNaN(this.lastX) || ((float) Math.hypot(x - this.lastX, y - this.lastY)) >= 210 * this.density) {
                this.lastX = x;
                this.lastY = y;
                this.card.setTranslationX(x);
                this.card.setTranslationY(y);
                return;
            }
        }
        // When no try was far enough, the last random spot is used anyway.
        this.lastX = x;
        this.lastY = y;
        this.card.setTranslationX(x);
        this.card.setTranslationY(y);
    }

    /**
     * Fills the card from the player's current state. The header gets the wall-clock time, the bar
     * gets position over duration clamped to 0..1, and the position row gets elapsed and total
     * time plus whole minutes left, never below 1. For example, a duration of 5,400,000 ms at
     * position 5,370,000 ms leaves 30,000 ms, which divides to 0 minutes and is raised to 1. When
     * duration is not positive, only the elapsed time is shown and the bar is empty.
     */
    public final void refresh(boolean rebuildChips) {
        TextView textView = this.kick;
        textView.setText("PAUSED · " + this.clockFormat.format(new Date()));
        long positionMs = RangesKt.coerceAtLeast(this.exoPlayer.getCurrentPosition(), 0L);
        long duration = this.exoPlayer.getDuration();
        if (duration > 0) {
            this.progress.fraction = RangesKt.coerceIn(((float) positionMs) / ((float) duration), 0.0f, 1.0f);
            this.progress.invalidate();
            long minutesLeft = RangesKt.coerceAtLeast((duration - positionMs) / 60000, 1L);
            this.position.setText(Util.getStringForTime(this.timeBuilder, this.timeFormatter, positionMs) + " / " + Util.getStringForTime(this.timeBuilder, this.timeFormatter, duration) + " · " + minutesLeft + " min left");
        } else {
            this.progress.fraction = 0.0f;
            this.progress.invalidate();
            this.position.setText(Util.getStringForTime(this.timeBuilder, this.timeFormatter, positionMs));
        }
        // The arm action passes true; the badge row is rebuilt from the current video and audio
        // formats and is hidden when no badges come back.
        if (rebuildChips) {
            this.chips.removeAllViews();
            for (Pair<String, Boolean> pair : PlayerViewKt.buildSpecBadges(this.exoPlayer.getVideoFormat(), this.exoPlayer.getAudioFormat(), Intrinsics.areEqual(this.dvBaseLayerActive.get(), Boolean.TRUE))) {
                String badgeText = pair.getFirst();
                boolean badgeFlag = pair.getSecond().booleanValue();
                android.content.Context context = this.chips.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                this.chips.addView(PlayerViewKt.makeSpecBadge(context, badgeText, badgeFlag));
            }
            this.chips.setVisibility(this.chips.getChildCount() > 0 ? 0 : 8);
        }
    }

    // Arms the saver three minutes after a user pause; restart re-posts an already pending timer.
    public final void scheduleIdle(boolean restart) {
        if (this.active) {
            return;
        }
        // When not user-paused, any pending timer is dropped, so a call during playback cannot arm
        // the saver.
        if (!userPaused()) {
            this.root.removeCallbacks(this.arm);
            this.idlePending = false;
        } else {
            // Without restart, a pending timer keeps its original deadline, so repeated pause
            // events do not push it back.
            if (this.idlePending && !restart) {
                return;
            }
            this.root.removeCallbacks(this.arm);
            this.root.postDelayed(this.arm, 180000L);
            this.idlePending = true;
        }
    }

    /**
     * True only when play-when-ready is off and the player is neither ended (state 4) nor idle
     * (state 1); a pause while ready or buffering counts, but a finished or stopped player does
     * not.
     */
    public final boolean userPaused() {
        return (this.exoPlayer.getPlayWhenReady() || this.exoPlayer.getPlaybackState() == 4 || this.exoPlayer.getPlaybackState() == 1) ? false : true;
    }
}
