/*
 * A MotionDurationScale singleton whose factor is always 1, so animations running in a coroutine
 * context that contains it keep their durations unscaled. The remaining methods are the standard
 * CoroutineContext element operations, delegated to shared helpers with this object as the
 * element.
 */
package com.example.beam.ui.components;

import androidx.compose.ui.MotionDurationScale;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class HeroMotion implements MotionDurationScale {
    public static final HeroMotion INSTANCE = new HeroMotion();

    @Override // kotlin.coroutines.CoroutineContext
    public final Object fold(Object initial, Function2 operation) {
        return MotionDurationScale.DefaultImpls.fold(this, initial, operation);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element, kotlin.coroutines.CoroutineContext
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return MotionDurationScale.DefaultImpls.get(this, key);
    }

    @Override // androidx.compose.ui.MotionDurationScale
    public final float getScaleFactor() {
        // A factor of 1 keeps each animation at its declared duration.
        return 1.0f;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return MotionDurationScale.DefaultImpls.minusKey(this, key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return MotionDurationScale.DefaultImpls.plus(this, coroutineContext);
    }
}
