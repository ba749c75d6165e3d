/*
 * Wraps caller content in a clickable TV Surface whose size is forced to exactly width by height
 * after the caller's modifier. Long press is handled only when onLongClick is non-null; with the
 * default null, only a plain click does anything.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Surface

/** Clickable card container of a fixed size; a long press runs [onLongClick] when one is given. */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun KidsCardSurface(
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = modifier.size(width, height),
        onLongClick = onLongClick,
    ) { content() }
}
