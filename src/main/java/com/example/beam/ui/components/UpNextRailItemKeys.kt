/*
 * Computes a list item's key by passing its index and the item at that index to the key function.
 */
package com.example.beam.ui.components

private class UpNextRailItemKeys(
    val key: (index: Int, item: Any?) -> Any,
    val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
