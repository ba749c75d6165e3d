/*
 * Draws a pill-shaped bar: a full-width track, then a fill from the left edge to fraction times
 * width, both with a corner radius of half the height. Callers set fraction and then call
 * invalidate.
 */
package com.example.beam.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SaverProgressBar extends View {

    public final Paint track;

    public final Paint fill;

    public float fraction;

    public SaverProgressBar(ContextThemeWrapper context) {
        super(context);
        Paint paint = new Paint(1);
        paint.setColor(704643071);
        this.track = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(-864114945);
        this.fill = paint2;
    }

    @java.lang.Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float height = getHeight() / 2.0f;
        canvas.drawRoundRect(0.0f, 0.0f, getWidth(), getHeight(), height, height, this.track);
        // At or below 0 only the track is drawn; for a 260 px bar at 0.25 the fill ends at x = 65.
        if (this.fraction > 0.0f) {
            canvas.drawRoundRect(0.0f, 0.0f, this.fraction * getWidth(), getHeight(), height, height, this.fill);
        }
    }
}
