/*
 * Calls License.release on the IO dispatcher and turns each ReleaseResult case into a message in
 * note. Then it clears busy.
 */
package com.example.beam.ui.screens

import android.content.Context
import com.example.beam.data.License
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Release the licence and put the outcome into [note]. */
internal suspend fun releaseLicence(
    context: Context,
    note: androidx.compose.runtime.MutableState<String?>,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The IO call finishes before any state is written, so note and busy are updated back on the
    // caller's context.
    when (val r = withContext(Dispatchers.IO) { License.release(context) }) {
        is License.ReleaseResult.Done ->
            note.value = "Released. Transfer code: ${r.transferCode}"
        is License.ReleaseResult.TooSoon -> {
            // nextMs is read as epoch milliseconds and shown as a long date in the device's
            // default locale.
            val date = DateFormat.getDateInstance(DateFormat.LONG)
                .format(Date(r.nextMs))
            note.value = "This licence moved less than a year ago. " +
                "It can move again on $date."
        }
        License.ReleaseResult.Failed.Offline ->
            note.value = "Can't reach the licence server. Check the " +
                "internet connection."
        License.ReleaseResult.Failed.Other ->
            note.value = "That didn't go through. Try again in a minute."
    }
    // busy is cleared after whichever branch ran, because no branch returns early.
    busy.value = false
}
