/*
 * Maps every ContinueItem to null whatever its fields; as an object, one instance is shared.
 */
package com.example.beam.ui.components

import com.example.beam.data.ContinueItem

import kotlin.jvm.internal.Lambda

/* Up-next rail lambda that always yields null for an item. */
object UpNextRailNullContentType : Lambda<Any?>(1), Function1<ContinueItem, Any?> {
    override fun invoke(it: ContinueItem): Any? {
        return null
    }
}
