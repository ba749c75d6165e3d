/*
 * Creates two composable lambda wrappers once, in the static initializer, so every reader shares
 * the same instances. Each wraps a singleton content object with a constant integer and a false
 * flag.
 */
package com.example.beam.ui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$CastSearchSheetKt {
    public static final ComposableLambdaImpl lambda_1;
    public static final ComposableLambdaImpl lambda_2;

    static {
        ComposableSingletons$CastSearchSheetKt$lambda$1$1 content = ComposableSingletons$CastSearchSheetKt$lambda$1$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(content, false, 1211699314);
        lambda_2 = new ComposableLambdaImpl(ComposableSingletons$CastSearchSheetKt$lambda$2$1.INSTANCE, false, 2012253275);
    }
}
