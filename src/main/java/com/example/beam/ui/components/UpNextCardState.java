/*
 * Mutable holder for an up-next card's views and flags; label starts empty rather than null.
 */
package com.example.beam.ui.components;

import android.view.View;
import android.widget.TextView;

public final class UpNextCardState {
    /**
     * Up Next auto-advances in a row, across player sessions; the player stops advancing at 5 and
     * any key resets it.
     */
    public static int autoAdvanceCount;
    public String label = "";
    public View focusFallback;
    public TextView title;
    public TextView countdown;
    public View card;
    public boolean advanced;
    public boolean rejected;
}
