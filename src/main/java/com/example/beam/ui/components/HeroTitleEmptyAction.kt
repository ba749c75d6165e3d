/*
 * Provides a shared no-op lambda, the default logo-failure callback for HeroTitle.
 */
package com.example.beam.ui.components

internal val HeroTitleEmptyAction = {}
