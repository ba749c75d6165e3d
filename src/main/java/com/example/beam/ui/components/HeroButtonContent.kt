/*
 * A composable wrapper that draws a HeroButton with the text, primary flag, click action,
 * modifier, focus requester, focusable flag and enabled flag it was built with.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * The arguments are fixed at construction, and each call passes them on unchanged by name.
 */
private class HeroButtonContent(
    private val text: String,
    private val primary: Boolean,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val focusRequester: FocusRequester,
    private val focusable: Boolean,
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        HeroButton(
            label = text,
            primary = primary,
            onClick = onClick,
            itemModifier = modifier,
            focusRequester = focusRequester,
            enabled = focusable,
            clickable = enabled,
        )
    }
}
