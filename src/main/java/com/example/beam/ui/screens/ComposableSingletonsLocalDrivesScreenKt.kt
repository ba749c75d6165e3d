/*
 * Builds three keyed ComposableLambda wrappers once, around bodies from
 * ComposableSingletonsLoginScreenKtLambda3, for the ‹ glyph and two fixed list items.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the local-drives screen. */
internal object ComposableSingletonsLocalDrivesScreenKt {
    /**
     * Wraps the ‹ glyph, which sits in a BoxScope.
     */
    @JvmField
    val lambda1: ComposableLambda = composableLambdaInstance(
        300022923,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda6
    )

    /**
     * Wraps the instructions text, a TV lazy-list item.
     */
    @JvmField
    val lambda2: ComposableLambda = composableLambdaInstance(
        -660619719,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda7
    )

    /**
     * Wraps the no-drives message, also a list item.
     */
    @JvmField
    val lambda3: ComposableLambda = composableLambdaInstance(
        113233045,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda8
    )
}
