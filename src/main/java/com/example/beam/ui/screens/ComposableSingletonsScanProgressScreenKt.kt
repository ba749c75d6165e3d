/*
 * Wraps one shared BoxScope body, the Analyze Specs caption, as a keyed ComposableLambda built
 * once and exposed as a static field.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the scan-progress screen. */
internal object ComposableSingletonsScanProgressScreenKt {
    @JvmField
    val lambda1: ComposableLambda =
        composableLambdaInstance(-1399708415, false, ComposableSingletonsLoginScreenKtLambda3.lambda9)
}
