/*
 * Remembers which item in a focus group last held focus and sends focus entering the group back to
 * it. itemModifier records focus into lastFocused and attaches one shared requester to the
 * remembered item, while groupModifier's enter rule returns that requester. bypass switches both
 * off for the length of its block.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

class FocusEntry {
    /**
     * -1 means no item is remembered, so entry falls back to the default.
     */
    var lastFocused by mutableStateOf(-1)
    /** While true, groupModifier answers the default, not a
     *  remembered re-entry. */
    private var suppressed = false
    /** Attached to the remembered item; the group's enter target. */
    private val enterTarget = FocusRequester()

    /** Run [bridge] with re-entry redirection suppressed. */
    fun bypass(bridge: () -> Unit) {
        suppressed = true
        try {
            bridge()
        } finally {
            // Reset in finally so an exception from bridge cannot leave redirection switched off.
            suppressed = false
        }
    }

    /** Sends focus entering the group to the last focused item when [redirect] allows it. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun groupModifier(
        asGroup: Boolean = false,
        redirect: () -> Boolean = { true },
    ): Modifier {
        val modifier = Modifier.focusProperties {
            enter = {
                if (!suppressed && lastFocused >= 0 && redirect()) enterTarget else FocusRequester.Default
            }
        }
        return if (asGroup) modifier.focusGroup() else modifier
    }

    fun itemModifier(index: Int, lastIndex: Int): Modifier {
        // Clamp the remembered index to the current last index.
        val target = if (lastFocused <= lastIndex) lastFocused else lastIndex
        return Modifier.onFocusChanged {
            // Focus that moves while bypass runs is not recorded.
            if (!suppressed && it.isFocused) lastFocused = index
        }.let {
            if (target >= 0 && index == target) it.focusRequester(enterTarget) else it
        }
    }
}
