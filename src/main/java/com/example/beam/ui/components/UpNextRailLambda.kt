/*
 * Bundles several two-argument callbacks in one class, chosen by classId and exposed as three
 * shared instances in the companion. Ids 0 and 2 read the second argument as a ContinueItem and
 * return its mediaId. Id 1 treats the arguments as a composer and changed flags and draws a text
 * label.
 */
package com.example.beam.ui.components

import androidx.tv.material3.TextKt
import androidx.compose.runtime.Composer

import com.example.beam.data.ContinueItem

import kotlin.jvm.internal.Lambda

/* Shared up-next rail lambdas: classId 1 draws the search label,
 * the others key a row item by its media id. */
class UpNextRailLambda(val classId: Int) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val item = p2 as ContinueItem
                return item.mediaId
            }
            1 -> {
                val composer = p1 as Composer
                // Skips only when the low two bits of the flags equal 2 and the composer is
                // skipping; otherwise the label is drawn, and either way the result is Unit.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g("Search TMDB", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            else -> {
                val item = p2 as ContinueItem
                return item.mediaId
            }
        }
    }

    companion object {
        @JvmField
        val SEARCH_LABEL = UpNextRailLambda(1)

        @JvmField
        val MEDIA_ID_KEY = UpNextRailLambda(2)

        @JvmField
        val INSTANCE = UpNextRailLambda(0)
    }
}
