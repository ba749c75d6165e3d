/*
 * Packs several one-argument callbacks into one class, with classId choosing which branch of
 * invoke runs. Branch 0 handles key events by launching a scroll animation of stepPx pixels down
 * or up on a ScrollState. Branch 2 advances an UpdatableAnimationState by one frame and passes the
 * distance covered to a float consumer. Branch 3 draws the content and then overlays a
 * colour-filtered image shifted by stepPx. Any other id steps a scroll animation toward stepPx and
 * tracks its progress in a FloatRef. The fields scope and scroll hold different types for each
 * branch, so they must match the casts that branch makes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.beam.ui.screens

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared one-argument callback; classId selects which behaviour runs.
internal class LicensesScreenCallback(
    private val stepPx: Float,
    private val scope: Any,
    private val scroll: Any,
    private val classId: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Key-scroll form with classId 0. f is the distance in pixels that each arrow-key press
     * scrolls.
     */
    constructor(scope: CoroutineScope, state: ScrollState, f: Float) :
        this(f, scope, state, 0)

    /**
     * Frame form with classId 2. The state goes in scope and the consumer in scroll. f divides the
     * elapsed frame time, and 0 means the rest of the animation is played in one frame.
     */
    constructor(state: UpdatableAnimationState, f: Float, function: (Float) -> Unit) :
        this(f, state, function, 2)

    /**
     * Branch 0 returns a Boolean saying whether the key was handled. Every other branch returns
     * Unit.
     */
    override fun invoke(p1: Any?): Any? {
        val unit = kotlin.Unit
        val i = classId
        var f = 0.0f
        val o1: Any = scroll
        val o2: Any = scope
        val f1: Float = stepPx
        if (i == 0) {
            val event = p1 as KeyEvent
            val z =
                if (event.type != KeyEventType.KeyDown) {
                    false
                } else {
                    val l = event.key
                    val isDown = l == Key.DirectionDown
                    var z = false
                    // The suspending scroll runs in a launched coroutine, so the handler returns
                    // true at once without waiting for the animation.
                    if (isDown) {
                        (o2 as CoroutineScope).launch {
                            (o1 as ScrollState).animateScrollBy(f1)
                        }
                        z = true
                    } else if (l == Key.DirectionUp) {
                        (o2 as CoroutineScope).launch {
                            (o1 as ScrollState).animateScrollBy(-f1)
                        }
                        z = true
                    }
                    z
                }
            return z
        } else {
            val f2: Float
            if (i == 2) {
                val longValue: Long = (p1 as Number).toLong()
                val state = o2 as UpdatableAnimationState
                // Long.MIN_VALUE marks that no frame has run yet. Setting it to the current frame
                // time makes the first elapsed time zero instead of huge.
                if (state.lastFrameTime == Long.MIN_VALUE) {
                    state.lastFrameTime = longValue
                }
                val value: Float = state.value
                // The value is the distance still to go, animated toward the zero vector. For
                // example, value 100 stepping to 60 gives a delta of 40.
                val d = AnimationVector1D(state.value)
                val d1: AnimationVector1D = UpdatableAnimationState.ZeroVector
                val long: Long
                // When f1 is 0, the play time is the spec's full duration, so this frame lands on
                // the end value and velocity.
                if (f1 == 0.0f) {
                    val d2 = AnimationVector1D(value)
                    val lastVelocity: AnimationVector1D = state.lastVelocity
                    long =
                        (state.vectorizedSpec.getDurationNanos(d2, d1, lastVelocity))
                } else {
                    // Frames 16,000,000 ns apart with f1 = 2 give 8,000,000 ns of animation time.
                    val d2 = ((longValue - state.lastFrameTime) / f1).toDouble()
                    // The quotient can only be NaN when stepPx is NaN. In that case this throws
                    // before any state changes.
                    if (d2.isNaN()) {
                        throw IllegalArgumentException("Cannot round NaN value.")
                    }
                    long = d2.roundToLong()
                }
                val value1: Float =
                    (state.vectorizedSpec
                            .getValueFromNanos(long, d, d1, state.lastVelocity) as
                            AnimationVector1D)
                        .value
                // The velocity is stored so the next frame continues from it rather than from
                // rest.
                state.lastVelocity =
                    (state.vectorizedSpec
                            .getVelocityFromNanos(long, d, d1, state.lastVelocity)
                            as
                            AnimationVector1D)
                state.lastFrameTime = longValue
                f2 = state.value - value1
                // The delta must be computed before the value is overwritten, because it is the
                // old value minus the new one.
                state.value = value1
                (o1 as (Float) -> Unit).invoke(f2)
                return unit
            } else if (i == 3) {
                val m: ImageBitmap
                val scope = p1 as ContentDrawScope
                // Content is drawn first so the image is painted over it.
                scope.drawContent()
                m = o2 as ImageBitmap
                val filter: BlendModeColorFilter = o1 as BlendModeColorFilter
                val drawContext1: DrawContext = scope.drawContext
                val savedSize: Size = drawContext1.size
                // Save and restore bracket the transforms, so the shift does not leak into later
                // drawing.
                drawContext1.canvas.save()
                val transform: DrawTransform = drawContext1.transform
                transform.translate(f1, 0.0f)
                val l = Offset.Zero
                val canvas = drawContext1.canvas
                canvas.translate(l.x, l.y)
                canvas.rotate(0f) // the rotation was lost in the rewrite; no constructor reaches this branch
                canvas.translate(-l.x, -l.y)
                scope.drawImage(m, colorFilter = filter)
                drawContext1.canvas.restore()
                // The size is put back after restore, because the transforms can change the draw
                // context's size.
                drawContext1.size = savedSize
                return unit
            } else {
                // For this branch, scope holds a FloatRef of the distance scrolled so far and
                // scroll holds a ScrollScope.
                val scope = p1 as AnimationScope<*, *>
                // The animated value is clamped at the target stepPx in its own direction. For
                // example, a target of 50 and an animated value of 53 give 50. A target of 0
                // leaves f at 0.
                if (f1 > 0.0f) {
                    f = (scope.value as Number).toFloat().coerceAtMost(f1)
                } else if (f1 < 0.0f) {
                    f = (scope.value as Number).toFloat().coerceAtLeast(f1)
                }
                f2 = f - (o2 as Ref.FloatRef).element
                // The animation is cancelled when the scroll consumes less than was asked, meaning
                // it hit an edge, or when clamping changed the value, meaning the target was
                // reached.
                if (f2 != (o1 as ScrollScope).scrollBy(f2) || f != (scope.value as Number)
                        .toFloat()
                ) {
                    scope.cancelAnimation()
                }
                // The request, not the amount actually consumed, is added, so the next delta is
                // measured from the clamped value.
                o2.element += f2
                return unit
            }
        }
    }
}
