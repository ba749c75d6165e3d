/*
 * Builds two ComposableLambda wrappers once, when the object loads, around bodies defined in
 * ComposableSingletonsLoginScreenKtLambda3; screens read them through static fields.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the detail screen. */
internal object ComposableSingletonsDetailScreenKt {
    /**
     * Wraps the 48 dp list-item spacer; the integer keys this lambda's composition group, and
     * false leaves it untracked.
     */
    @JvmField
    val lambda1: ComposableLambda =
        composableLambdaInstance(2124142288, false, ComposableSingletonsLoginScreenKtLambda3.lambda2)

    /**
     * Wraps the Close label, padded 24 by 12 dp.
     */
    @JvmField
    val lambda2: ComposableLambda =
        composableLambdaInstance(-392626689, false, ComposableSingletonsLoginScreenKtLambda3.lambda3)
}
