/*
 * Provides a second shared no-op lambda for call sites needing an empty action.
 */
package com.example.beam.ui.components

internal val HeroTitleImageNoop2 = {}
