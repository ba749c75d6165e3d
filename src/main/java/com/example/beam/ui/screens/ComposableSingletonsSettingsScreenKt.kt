/*
 * Builds seven keyed ComposableLambda wrappers once, pairing bodies from both shared-lambda
 * objects: a ‹ glyph, three field labels, and Cancel and Save captions. Each field points at
 * exactly one body, so a change to a shared body reaches every screen that wraps it.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas for the settings screen. */
internal object ComposableSingletonsSettingsScreenKt {
    /**
     * Wraps the ‹ glyph.
     */
    @JvmField
    val lambda1: ComposableLambda =
        composableLambdaInstance(87771212, false, ComposableSingletonsLoginScreenKtLambda3.lambda10)

    /**
     * Wraps the Base URL, Username and Password labels, in that order, here and in the next two
     * fields.
     */
    @JvmField
    val lambda2: ComposableLambda =
        composableLambdaInstance(-671276234, false, ComposableSingletonsLoginScreenKtLambda1.lambda5)

    @JvmField
    val lambda3: ComposableLambda =
        composableLambdaInstance(-1529182881, false, ComposableSingletonsLoginScreenKtLambda1.lambda6)

    @JvmField
    val lambda4: ComposableLambda =
        composableLambdaInstance(-234764034, false, ComposableSingletonsLoginScreenKtLambda1.lambda7)

    /**
     * Wraps a Cancel caption.
     */
    @JvmField
    val lambda5: ComposableLambda =
        composableLambdaInstance(869506342, false, ComposableSingletonsLoginScreenKtLambda3.lambda11)

    /**
     * Wraps a second, identical Cancel caption from lambda12.
     */
    @JvmField
    val lambda6: ComposableLambda =
        composableLambdaInstance(-797902007, false, ComposableSingletonsLoginScreenKtLambda3.lambda12)

    /**
     * Wraps the Save caption, drawn in onPrimary.
     */
    @JvmField
    val lambda7: ComposableLambda =
        composableLambdaInstance(402514688, false, ComposableSingletonsLoginScreenKtLambda3.lambda13)
}
