/*
 * Gives each grid item a modifier that reports focus changes, with a callback built from this
 * object and the item's index. It attaches the one shared FocusRequester only to the item at the
 * remembered index, so requesting focus lands there.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusChangedModifierKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;
import androidx.compose.ui.focus.FocusState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GridFocusRestore {
    public final FocusRequester requester;
    public final int restoreIndex;
    public final Function1 onFocused;

    public GridFocusRestore(int restoreIndex, Function1 onFocused) {
        this.restoreIndex = restoreIndex;
        this.onFocused = onFocused;
        this.requester = new FocusRequester();
    }

    public final Modifier itemModifier(int index, int lastIndex) {
        // The remembered index is clamped so a shrunk grid still gets a focus target.
        int focusIndex = Math.min(this.restoreIndex, lastIndex);
        // Reports the item's index to onFocused when it gains focus.
        Modifier modifier = FocusChangedModifierKt.onFocusChanged(Modifier.Companion, (Function1<FocusState, Unit>) state -> {
            if (state.isFocused()) this.onFocused.invoke(index);
            return Unit.INSTANCE;
        });
        // Example: restoreIndex 10 with lastIndex 4 puts the requester on item 4.
        return index == focusIndex ? FocusRequesterModifierKt.focusRequester(modifier, this.requester) : modifier;
    }
}
