/*
 * Returns a callback that clears the loaded value, then notifies the caller.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState

internal fun <T> HeroTitleLogoFailedNull(onLogoFailed: () -> Unit, loaded: MutableState<T?>): () -> Unit = {
                loaded.value = null
                onLogoFailed()
            }
