/*
 * Returns the current wall-clock millis, or one past the previous value when that is larger.
 */
package com.example.beam.data

import java.util.function.LongUnaryOperator
import kotlin.math.max

internal class NextMonotonicTime : LongUnaryOperator {
    override fun applyAsLong(prev: Long): Long = max(prev + 1L, System.currentTimeMillis())
}
