/*
 * Wraps one shared BoxScope body, the ‹ glyph in onSurface headlineSmall, as a keyed
 * ComposableLambda built once and exposed as a static field.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the licence screens. */
internal object ComposableSingletonsLicenceScreensKt {
    @JvmField
    val lambda1: ComposableLambda = composableLambdaInstance(
        1313206091,
        false,
        ComposableSingletonsLoginScreenKtLambda3.lambda5
    )
}
