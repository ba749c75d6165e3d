/*
 * Binds one show to the options callback, so invoking this no-argument function passes that show
 * to the callback.
 */
package com.example.beam.ui.screens

import com.example.beam.data.TvShow

/**
 * Opens the options for [show] through [onShowOptions].
 */
@Suppress("RemoveRedundantQualifierName")
@JvmSuppressWildcards
internal class ShowOptionsAction(
    private val onShowOptions: (TvShow) -> Unit,
    private val show: TvShow,
) : () -> Unit {
    @Suppress("RemoveRedundantQualifierName")
    override fun invoke() = onShowOptions(show)
}
