/*
 * Packs several of DetailScreen's small functions into one class, where classId picks what invoke
 * does each time it runs, and the companion object keeps one shared instance per id. The
 * one-argument invoke casts its argument to the type that the chosen branch expects, so each id
 * must only be given that type or a ClassCastException follows. The transition branch (id 19)
 * builds its slide offsets from ids 15 to 18, which route through the Int overload.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.example.beam.data.LocalDrive
import kotlin.math.abs
import kotlin.math.max

// Lambdas used by DetailScreen, selected by classId.
internal class DetailScreenLambda(private val classId: Int) : (Any?) -> Any? {
    // Slide offsets for the animated content transitions.
    fun invoke(passIndex: Int): Int =
        when (classId) {
            // The Int passed in, such as a full height, keeps its sign here, so 100 gives 100 and
            // content slides from or toward below.
            15 -> passIndex
            // Ids 16 and 17 negate the value, so 100 becomes -100, meaning above; id 18 falls to
            // else and keeps the sign.
            16, 17 -> -passIndex
            else -> passIndex
        }

    override fun invoke(p1: Any?): Any? =
        when (classId) {
            3 -> (p1 as FolderEntry).name
            6 -> {
                val scope = p1 as DrawScope
                // Paints a radial glow centred on the left edge at mid-height, fading from 40%
                // opaque EpsSurface to transparent; a 1000 by 400 area gets a radius of 0.8 × 1000
                // = 800.
                scope.drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(EpsSurface.copy(alpha = 0.4f), Color.Transparent),
                        center = Offset(0f, scope.size.height / 2f),
                        radius = max(abs(scope.size.width), abs(scope.size.height)) * 0.8f,
                    )
                )
                Unit
            }
            9 -> (p1 as LocalDrive).uri
            10 -> null
            // Unboxes the argument and forwards it to the Int overload, so these ids fail if given
            // anything but an Int.
            15, 16, 17, 18 -> invoke(p1 as Int)
            19 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // When the target is higher, new content enters from below and old content leaves
                // upward; otherwise, including equal states, both directions reverse.
                if ((scope.targetState as Int) > (scope.initialState as Int)) {
                    (slideInVertically { instance15.invoke(it) } + fadeIn()) togetherWith
                        (slideOutVertically { instance16.invoke(it) } + fadeOut())
                } else {
                    (slideInVertically { instance17.invoke(it) } + fadeIn()) togetherWith
                        (slideOutVertically { instance18.invoke(it) } + fadeOut())
                }
            }
            else -> Unit
        }

    companion object {
        /**
         * One shared instance per id from 0 to 22; an id with no branch returns Unit from the
         * one-argument invoke.
         */
        val instance0 = DetailScreenLambda(0)
        val instance1 = DetailScreenLambda(1)
        val instance2 = DetailScreenLambda(2)
        val instance3 = DetailScreenLambda(3)
        val instance4 = DetailScreenLambda(4)
        val instance5 = DetailScreenLambda(5)
        val instance6 = DetailScreenLambda(6)
        val instance7 = DetailScreenLambda(7)
        val instance8 = DetailScreenLambda(8)
        val instance9 = DetailScreenLambda(9)
        val instance10 = DetailScreenLambda(10)
        val instance11 = DetailScreenLambda(11)
        val instance12 = DetailScreenLambda(12)
        val instance13 = DetailScreenLambda(13)
        val instance14 = DetailScreenLambda(14)
        val instance15 = DetailScreenLambda(15)
        val instance16 = DetailScreenLambda(16)
        val instance17 = DetailScreenLambda(17)
        val instance18 = DetailScreenLambda(18)
        val instance19 = DetailScreenLambda(19)
        val instance20 = DetailScreenLambda(20)
        val instance21 = DetailScreenLambda(21)
        val instance22 = DetailScreenLambda(22)
    }
}
