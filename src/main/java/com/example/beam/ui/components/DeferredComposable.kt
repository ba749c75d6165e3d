/*
 * Draws one of two composables from untyped captured values, choosing by classId when composed.
 * With classId 0 it renders an EpisodeCard, casting the item, callbacks and image URLs to their
 * expected types. Any other classId treats item as a Transition and runs AnimatedContent, using
 * onClick as the transition spec, onLongClick as the alignment, logoUrl as the content key and
 * altBackdrop as the content.
 */
package com.example.beam.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.beam.data.ContinueItem

private class DeferredComposable(
    private val classId: Int,
    private val item: Any,
    private val modifier: Modifier,
    private val onClick: Any,
    private val onLongClick: Any,
    private val logoUrl: Any,
    private val altBackdrop: Any,
) {
    @Composable
    operator fun invoke() {
        // Each branch casts the same fields differently, so callers must supply values that match
        // the branch classId selects.
        when (classId) {
            0 -> {
                EpisodeCard(
                    item = item as ContinueItem,
                    modifier = modifier,
                    onClick = onClick as () -> Unit,
                    onLongClick = onLongClick as () -> Unit,
                    logoUrl = logoUrl as String?,
                    altBackdrop = altBackdrop as String?,
                )
            }
            else -> {
                (item as Transition<Any?>).AnimatedContent(
                    modifier = modifier,
                    transitionSpec = onClick as AnimatedContentTransitionScope<Any?>.() -> ContentTransform,
                    contentAlignment = onLongClick as Alignment,
                    contentKey = logoUrl as (Any?) -> Any?,
                    content = altBackdrop as @Composable AnimatedContentScope.(Any?) -> Unit,
                )
            }
        }
    }
}
