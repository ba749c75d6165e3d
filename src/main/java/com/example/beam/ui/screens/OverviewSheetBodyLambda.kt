/*
 * Renders the body of a 640dp modal sheet as a composable function object. The header is a logo
 * image or a bold title, the middle is a height-capped scrolling region with an optional synopsis
 * and labelled spec rows, and a button at the end calls onDismiss. The constructor captures every
 * value, and invoke only reads them. A remembered scroll state, coroutine scope and focus
 * requester connect the outer column's key handler, the inner scrolling column and the button.
 * Focus moves to the button once after the first composition, and D-pad up or down presses seen by
 * the outer column then move the inner region.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.example.beam.ui.theme.Accent
import kotlinx.coroutines.launch

// Body of OverviewSheet: logo / title header, synopsis, spec rows, dismiss CTA.
@OptIn(ExperimentalTvMaterial3Api::class)
internal class OverviewSheetBodyLambda(
    private val logoUrl: String?,
    private val title: String,
    private val onDismiss: () -> Unit,
    private val overview: String?,
    private val director: String?,
    private val writer: String?,
    private val released: String?,
    private val awards: String?,
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit> {
    /**
     * Each call rebuilds the whole sheet from the captured fields, while the remembered objects
     * below keep the same instance across recompositions at this position.
     */
    override fun invoke(`$composer`: androidx.compose.runtime.Composer, `$changed`: kotlin.Int) {
        val body: @Composable () -> Unit = {
        // Remember a FocusRequester for the action that closes the sheet.
        val dismissFr = androidx.compose.runtime.remember {
            // The same instance is attached to the button through focusRequester and used by the
            // LaunchedEffect at the end, so both must refer to this one remembered object.
            androidx.compose.ui.focus.FocusRequester()
        }

        // Scroll state for the synopsis + spec rows part of the sheet.
        // The logo / title + dismiss button stay anchored at the top / bottom
        // — only the middle scrolls.
        val scrollState =
            androidx.compose.foundation.rememberScrollState()

        // Capture a coroutine scope so D-pad handling can update scroll
        // position without blocking the compose thread.
        val scrollScope = androidx.compose.runtime.rememberCoroutineScope()

        // The sheet is anchored at 640.dp wide.
        //
        // The onPreviewKeyEvent modifier installed below ensures that when
        // the modal sheet itself has focus (i.e. the dismiss button is
        // selected), D-pad UP / DOWN actually scrolls the spec list
        // instead of bubbling further up the modifier chain. Each scroll
        // step jumps by 96px.
        Column(
            modifier = androidx.compose.ui.Modifier
                .width(640.dp)
                .background(
                    androidx.tv.material3.MaterialTheme.colorScheme.surface,
                    androidx.tv.material3.MaterialTheme.shapes.large
                )
                .padding(24.dp)
                .onPreviewKeyEvent { keyEvent: KeyEvent ->
                    if (keyEvent.nativeKeyEvent.action !=
                        android.view.KeyEvent.ACTION_DOWN
                    ) {
                        // Only key-down events scroll. Returning false for key-up and other
                        // actions lets them pass on, so one press scrolls once rather than twice.
                        false
                    } else {
                        // Keys other than up and down reach the else branch and return false, so
                        // left, right and select still go to the focused button.
                        when (keyEvent.nativeKeyEvent.keyCode) {
                            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                                // At the top, with a value of 0, UP is not consumed and normal
                                // focus search can act. For example, at a value of 50 it scrolls
                                // to max(50 - 96, 0) = 0.
                                if (scrollState.value > 0) {
                                    // scrollTo is a suspend function, so it runs in the remembered
                                    // scope. The target is computed when the coroutine runs, from
                                    // the scroll value at that moment.
                                    scrollScope?.launch {
                                        scrollState.scrollTo(
                                            (scrollState.value - 96).coerceAtLeast(0)
                                        )
                                    }
                                    // The event is marked handled as soon as the scroll is
                                    // launched, before it completes.
                                    true
                                } else {
                                    false
                                }
                            }
                            // DOWN mirrors UP, clamped at maxValue. For example, at 300 with a
                            // maxValue of 350 it scrolls to min(396, 350) = 350.
                            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                                if (scrollState.value < scrollState.maxValue &&
                                    scrollScope != null
                                ) {
                                    scrollScope.launch {
                                        scrollState.scrollTo(
                                            (scrollState.value + 96).coerceAtMost(
                                                scrollState.maxValue
                                            )
                                        )
                                    }
                                    true
                                } else {
                                    // At the bottom, or when maxValue is 0 because the content
                                    // fits within 340dp, DOWN is not consumed.
                                    false
                                }
                            }
                            else -> false
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Prefer a logo wordmark when we actually have one to
            // render. Otherwise use the title as a styled text
            // headline so we never show empty space.
            if (logoUrl != null) {
                // The image is fitted inside a 280 by 56dp box and aligned to the start, keeping
                // its aspect ratio. The title serves as its content description.
                AsyncImage(
                    model = logoUrl,
                    contentDescription = title,
                    modifier = Modifier.size(width = 280.dp, height = 56.dp),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Fit,
                )
            } else {
                Text(
                    text = title,
                    style = androidx.tv.material3.MaterialTheme.typography.titleLarge,
                    color = androidx.tv.material3.MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                )
            }

            // This gap sits outside the scrolling region, so it never scrolls away with the
            // synopsis.
            Spacer(modifier = Modifier.height(16.dp))

            // Wrap synopsis + spec rows inside a scrollable column
            // capped at 340dp. The verticalScroll modifier makes this
            // Column scrollable on D-pad presses while the dismiss
            // button is focused; see the key handler on the sheet above.
            Column(
                modifier = Modifier
                    .heightIn(max = 340.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null, empty or whitespace-only synopsis is left out entirely rather than shown
                // as an empty text.
                if (!overview.isNullOrBlank()) {
                    Text(
                        text = overview,
                        style = androidx.tv.material3.MaterialTheme.typography.bodyLarge,
                        color = androidx.tv.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // A field becomes a row only when it is non-null and non-blank, and the order is
                // always Director, Writer, Released, Awards. For example, a director "A", a null
                // writer, a released value of " " and awards "B" give two rows, Director and
                // Awards.
                val rows = listOfNotNull(
                    director?.takeIf { it.isNotBlank() }?.let { "Director" to it },
                    writer?.takeIf { it.isNotBlank() }?.let { "Writer" to it },
                    released?.takeIf { it.isNotBlank() }?.let { "Released" to it },
                    awards?.takeIf { it.isNotBlank() }?.let { "Awards" to it },
                )
                if (rows.isNotEmpty()) {
                    // The 16dp gap appears only when both a synopsis and rows are shown, so a
                    // section shown alone starts at the top of the region.
                    if (!overview.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    for (row in rows) {
                        // Each pair is split into its label and value, one SpecDetailRow per pair
                        // in list order.
                        com.example.beam.ui.screens.SpecDetailRow(
                            label = row.first,
                            code = row.second
                        )
                    }
                }
            }

            // This gap and the button sit outside the 340dp scroll cap, so the button stays
            // visible however long the synopsis is.
            Spacer(modifier = Modifier.height(20.dp))

            // Explicit dismiss CTA. Focus is explicitly requested in the
            // LaunchedEffect below for remote control users.
            androidx.tv.material3.Surface(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.End)
                    .focusRequester(dismissFr),
                shape = androidx.tv.material3.ClickableSurfaceDefaults.shape(
                    shape =
                        androidx.tv.material3.MaterialTheme.shapes.medium,
                ),
                colors = androidx.tv.material3.ClickableSurfaceDefaults.colors(
                    containerColor =
                    androidx.tv.material3.MaterialTheme.colorScheme.surfaceVariant,
                    contentColor =
                    androidx.tv.material3.MaterialTheme.colorScheme.onSurface,
                    focusedContainerColor =
                    androidx.tv.material3.MaterialTheme.colorScheme.surfaceVariant,
                    focusedContentColor =
                    androidx.tv.material3.MaterialTheme.colorScheme.onSurface,
                ),
                scale = androidx.tv.material3.ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                border = androidx.tv.material3.ClickableSurfaceDefaults.border(
                    focusedBorder = androidx.tv.material3.Border(
                        border = androidx.compose.foundation.BorderStroke(
                            width = 2.dp,
                            color = Accent,
                        ),
                        shape = androidx.tv.material3.MaterialTheme.shapes.medium,
                    ),
                ),
                content = ComposableSingletonsLoginScreenKtLambda3.lambda3,
            )
        }

        // Move focus onto the dismiss button when the sheet appears so a
        // single D-pad press (select) closes the sheet.
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once while the sheet stays in the composition, so
            // recompositions do not pull focus back to the button.
            dismissFr.requestFocus()
        }
        }
        @Suppress("UNCHECKED_CAST")
        (body as (androidx.compose.runtime.Composer, Int) -> Unit)(`$composer`, `$changed`)
    }
}
