/*
 * Renders one of two picture-card bodies as a composable function object. The instance's classId
 * is fixed by which constructor built it, and it decides whether invoke hands off to CardPicture
 * or draws a focusable panel with a title and a scrollable image list. In the panel, the image
 * whose index equals changed is bound to a FocusRequester that takes focus once, on first
 * composition. A remembered flag makes the panel swallow key-ups until a key-down has reached it.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import kotlin.jvm.functions.Function2

internal class CardPictureContent private constructor(
    private val classId: Int,
    private val title: String,
    private val images: List<String?>,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Only the argument order picks the branch: passing title first gives classId 1, which draws
     * the image panel.
     */
    constructor(
        title: String,
        images: List<String?>,
        changed: Int,
    ) : this(
        classId = 1,
        title = title,
        images = images,
        changed = changed
    )

    /**
     * Passing images first gives classId 0, which hands off to CardPicture.
     */
    constructor(
        images: List<String?>,
        title: String,
        changed: Int,
    ) : this(
        classId = 0,
        title = title,
        images = images,
        changed = changed
    )

    override fun invoke(p1: Composer, p2: Int): Unit {
        when (classId) {
            // Sets the lowest bit of changed and passes it through Updater.updateChangedFlags as
            // the callee's flags; p2 is not read in either branch.
            0x0 -> CardPicture(images, title, p1, Updater.updateChangedFlags(changed or 0x1))
            else -> {
                // Remembered across recompositions and never reset to false, so once any key-down
                // has been seen, all later key-ups pass through.
                val keyDownSeen = remember { mutableStateOf(false) }
                val focusRequester = remember { FocusRequester() }
                // Keyed on Unit, so focus is requested only when the panel first enters
                // composition, not on later recompositions.
                LaunchedEffect(Unit) {
                    try {
                        focusRequester.requestFocus()
                    } catch (e: IllegalStateException) {
                        // No image holds the requester, so the panel starts without a focused image.
                    }
                }
                Column(
                    modifier =
                        Modifier
                            .width(440.dp)
                            .wrapContentHeight()
                            .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
                            .padding(24.dp)
                            .onPreviewKeyEvent { event ->
                                // Swallow a key-up that arrives before any key-down was seen here.
                                if (event.type == KeyEventType.KeyDown) {
                                    keyDownSeen.value = true
                                    // Returning false leaves the key-down unconsumed, so the
                                    // focused image and its parents still receive it.
                                    false
                                } else {
                                    // Returning true consumes the event. A key-up that arrives
                                    // while keyDownSeen is false, such as the release of a key
                                    // pressed before the panel appeared, stops here, and any other
                                    // event type falls through as false.
                                    event.type == KeyEventType.KeyUp && !keyDownSeen.value
                                }
                            },
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Here changed serves as the index of the image that takes the initial
                        // focus; for changed = 2, the third image gets the requester.
                        itemsIndexed(images) { index, image ->
                            val itemModifier = Modifier.fillMaxWidth()
                            ShimmerAsyncImage(
                                url = image,
                                contentDescription = null,
                                modifier =
                                    if (index == changed) {
                                        itemModifier.focusRequester(focusRequester).focusable()
                                    } else {
                                        // Every other image stays focusable so focus can move
                                        // through the list from the initially focused one.
                                        itemModifier.focusable()
                                    },
                            )
                        }
                    }
                }
            }
        }
    }
}
