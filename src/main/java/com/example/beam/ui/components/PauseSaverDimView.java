/*
 * Plain View used as a solid dim layer; reporting no overlapping rendering lets its alpha fades
 * draw without an offscreen layer.
 */
package com.example.beam.ui.components;

import android.content.Context;
import android.view.View;

public final class PauseSaverDimView extends View {

    @java.lang.Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    public PauseSaverDimView(Context context) {
        super(context);
    }
}
