/*
 * A stateless singleton callback whose invocation does nothing at all.
 */
package com.example.beam.ui.components

// Default no-op action for GridHeader's onClearFilter.
internal object GridHeaderEmptyAction : () -> Unit {
    override fun invoke() {}
}
