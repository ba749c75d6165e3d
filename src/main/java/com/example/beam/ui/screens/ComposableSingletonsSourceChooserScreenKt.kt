/*
 * Builds two keyed ComposableLambda wrappers once around BoxScope bodies from
 * ComposableSingletonsLoginScreenKtLambda3: the Settings caption and the Kids chip.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the source-chooser screen. */
internal object ComposableSingletonsSourceChooserScreenKt {
    /**
     * Wraps the Settings caption.
     */
    @JvmField
    val lambda1: ComposableLambda = composableLambdaInstance(
        1118314966,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda14
    )

    /**
     * Wraps the Kids chip, a badge and label laid out in a row.
     */
    @JvmField
    val lambda2: ComposableLambda = composableLambdaInstance(
        -1546990263,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda15
    )
}
