/*
 * Captures the arguments of a button or row as fields, so the composable call can be held as an
 * object and replayed later.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * Fields are forwarded positionally, so their order must match ActionBtn's parameter order.
 */
private class ActionBtnLambda (private val text: String, private val primary: Boolean,private val onClick: () -> Unit,private val modifier: Modifier ,private val focusRequester: FocusRequester ,private val enabled: Boolean) {
    @Composable
    operator fun invoke() {
        ActionBtn(text, primary, onClick, modifier, focusRequester, enabled)
    }

}

/**
 * Passes subtitle and both callbacks to DriveRow in this exact order.
 */
private class DriveRowLambda (private val text: String, private val subtitle: String, private val primary: Boolean, private val enabled: Boolean, private val onClick: () -> Unit, private val onLongClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        DriveRow(text, subtitle, primary, enabled, onClick, onLongClick)
    }

}
