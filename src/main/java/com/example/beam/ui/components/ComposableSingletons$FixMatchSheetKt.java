/*
 * Builds two composable lambda wrappers a single time during class initialization, so all uses
 * share them. Each pairs a singleton content object with a fixed integer and a false flag.
 */
package com.example.beam.ui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$FixMatchSheetKt {
    public static final ComposableLambdaImpl lambda_1;
    public static final ComposableLambdaImpl lambda_2;

    static {
        ComposableSingletons$FixMatchSheetKt$lambda$1$1 content = ComposableSingletons$FixMatchSheetKt$lambda$1$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(content, false, -545288223);
        lambda_2 = new ComposableLambdaImpl(ComposableSingletons$FixMatchSheetKt$lambda$2$1.INSTANCE, false, -2020061109);
    }
}
