/*
 * Re-runs one of four composables, picked by variant, passing along the captured arguments and
 * flags built from the captured changed value.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection
import coil.util._Calls
import coil.util._Logs
import com.example.beam.data.PlayerApp
import com.example.beam.ui.components.HubComponentsKt
import kotlinx.coroutines.JobSupportKt

/** Recomposition callback that re-invokes the wrapped composable with updated changed flags. */
private class SettingsRowCall(
    private val variant: Int,
    private val first: Any,
    private val enabled: Boolean,
    private val second: Any,
    private val changed: Int,
) {
    @Composable
    operator fun invoke(composer: Composer, changed: Int) {
        // The captured changed value gets its lowest bit set before Updater.updateChangedFlags, so
        // a stored 4 goes in as 5.
        val flags = Updater.updateChangedFlags(this.changed or 1)
        // The casts assume first and second fit the branch, e.g. variant 0 needs a PlayerApp and a
        // callback and any variant outside 0 to 2 needs a String and an Int?; a wrong type fails
        // with ClassCastException at the cast.
        when (variant) {
            0 -> _Calls.`_access$PlayerToggleRow`(first as PlayerApp, enabled, second as () -> Unit, composer, flags)
            1 -> _Logs.SelectionHandleIcon(first as Modifier, second as () -> Unit, enabled, composer, flags)
            2 -> JobSupportKt.TextFieldSelectionHandle(enabled, first as ResolvedTextDirection, second as TextFieldSelectionManager, composer, flags)
            else -> HubComponentsKt.`_access$CategoryLockup`(first as String, enabled, second as Int?, composer, flags)
        }
    }
}
