/*
 * Immutable pair of a label and a click callback, with value equality over both.
 */
package com.example.beam.ui.components;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * A menu item: a label and the callback run when it is clicked.
 */
public final class MenuAction {
    public final String label;
    public final Function0<Unit> onClick;

    public MenuAction(String label, Function0<Unit> onClick) {
        // Both arguments are checked non-null here, which hashCode relies on when it calls their
        // hashCode directly.
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuAction)) {
            return false;
        }
        MenuAction menuAction = (MenuAction) obj;
        // The callback is compared with its own equals, which for lambdas is usually identity. Two
        // actions with the same label but separately created callbacks therefore compare unequal.
        if (!Intrinsics.areEqual(this.label, menuAction.label) || !Intrinsics.areEqual(this.onClick, menuAction.onClick)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.onClick.hashCode() + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The callback appears in the text through its own toString.
        return "MenuAction(label=" + this.label + ", onClick=" + this.onClick + ")";
    }
}
