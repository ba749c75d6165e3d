/*
 * Mutable holder for an up-next card's views and flags; label starts empty rather than null.
 */
package com.example.beam.ui.components;

import android.view.View;
import android.widget.TextView;

public final class UpNextCardState {
    public String label = "";
    public View focusFallback;
    public TextView title;
    public TextView countdown;
    public View card;
    public boolean advanced;
    public boolean rejected;
}
