/*
 * Returns a callback that records the logo failure, then notifies the caller.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState

internal fun HeroTitleLogoFailed(onLogoFailed: () -> Unit, failed: MutableState<Boolean>): () -> Unit = {
                failed.value = true
                onLogoFailed()
            }
