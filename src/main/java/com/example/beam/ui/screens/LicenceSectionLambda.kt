/*
 * Renders the licence settings entry in two passes. The classId 0 instance draws a label and a
 * card, and the card's content builds a classId 1 instance that reads the licence state and draws
 * one action row.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.example.beam.data.License

// Licence section of the settings list: classId 0 draws the list item, any other id the card contents.
internal class LicenceSectionLambda(
    private val onOpenLicence: () -> Unit,
    private val licence: State<License.State>,
    private val classId: Int
) {
    @Composable
    fun invoke(p1: Any) {
        when (classId) {
            // Casts the untyped argument by classId, so passing the other scope type throws
            // ClassCastException.
            0 -> invoke(p1 as TvLazyListItemScope)
            else -> invoke(p1 as ColumnScope)
        }
    }

    @Composable
    private fun invoke(scope: TvLazyListItemScope) {
        SectionLabel("Licence")
        SettingsCard { LicenceSectionLambda(onOpenLicence, licence, 1).invoke(this) }
    }

    @Composable
    private fun invoke(scope: ColumnScope) {
        val summary = when (licence.value.kind) {
            License.Kind.UNLOCKED -> "Unlocked on this TV"
            // Example: daysLeft 1 gives "1 day left" and 3 gives "3 days left". A non-null code is
            // appended to every kind.
            License.Kind.TRIAL -> "Free trial · ${licence.value.daysLeft} day${if (licence.value.daysLeft == 1) "" else "s"} left"
            else -> "Locked"
        } + (licence.value.code?.let { " · TV code $it" } ?: "")
        SourceActionRow("Beam licence", summary, "Manage", onOpenLicence)
    }
}
