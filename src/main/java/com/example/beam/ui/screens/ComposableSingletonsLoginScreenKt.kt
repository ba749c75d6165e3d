/*
 * Builds three keyed ComposableLambda wrappers once: two field labels from
 * ComposableSingletonsLoginScreenKtLambda1 and a button caption from
 * ComposableSingletonsLoginScreenKtLambda3.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the login screen. */
internal object ComposableSingletonsLoginScreenKt {
    /**
     * Wraps the S4 Access Key label.
     */
    @JvmField
    val lambda1: ComposableLambda =
        composableLambdaInstance(-716257427, false, ComposableSingletonsLoginScreenKtLambda1.lambda8)

    /**
     * Wraps the S4 Secret Key label.
     */
    @JvmField
    val lambda2: ComposableLambda =
        composableLambdaInstance(1042343396, false, ComposableSingletonsLoginScreenKtLambda1.lambda9)

    /**
     * Wraps the Login caption, which needs a RowScope.
     */
    @JvmField
    val lambda3: ComposableLambda =
        composableLambdaInstance(1019544003, false, ComposableSingletonsLoginScreenKtLambda3.lambda1)
}
