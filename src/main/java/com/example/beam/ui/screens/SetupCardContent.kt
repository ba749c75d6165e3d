/*
 * Stores a content lambda so that a card composable can be invoked later with no arguments; the
 * kind picks SetupCard, the lazy saveable state holder provider, or SettingsCard.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.beam.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder

// Restart block for SetupCard (kind 0), LazySaveableStateHolderProvider (kind 1) and SettingsCard
class SetupCardContent(
    private val content: @Composable (ColumnScope) -> Unit,
    private val changed: Int,
    private val kind: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Kind 1 only works with a lambda that was built to take a SaveableStateHolder, because
        // the unchecked cast does not convert it.
        when (kind) {
            0 -> SetupCard(content)
            // The state holder provider's content takes a SaveableStateHolder instead of a ColumnScope
            1 -> LazySaveableStateHolderProvider(content as @Composable (SaveableStateHolder) -> Unit)
            else -> SettingsCard(content)
        }
    }
}
