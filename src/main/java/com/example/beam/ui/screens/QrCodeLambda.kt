/*
 * Holds the text and size for a QR code so a later Content call can draw it.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** Draws a QR code of [text] at [size]. */
private class QrCodeLambda(
    private val text: String,
    private val size: Dp
) {
    @Composable fun Content() { QrCode(text, size) }
}
