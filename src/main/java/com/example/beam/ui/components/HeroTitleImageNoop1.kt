/*
 * Provides a shared no-op lambda for call sites that need an empty action.
 */
package com.example.beam.ui.components

internal val HeroTitleImageNoop1 = {}
