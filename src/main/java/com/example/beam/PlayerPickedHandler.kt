/*
 * Callback run when the user picks an external player. It captures the picker's title and media
 * id, closes the picker, and starts playback of the fixed URL in the given coroutine scope. The
 * class is itself a function of PlayerApp, so it can be passed wherever a player-selection lambda
 * is expected. All the picker holders are MutableState objects owned by the caller, and
 * closePicker is given the URL holder together with the continue, fix-movie, details and on-detail
 * holders.
 */
package com.example.beam

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.example.beam.data.PlayerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.example.beam.data.ContinueItem

class PlayerPickedHandler(
    private val coroutineScope: CoroutineScope,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerUrl: MutableState<String?>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<com.example.beam.data.Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val url: String,
    private val context: Context,
    private val externalPlayerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val pendingExternalId: MutableState<String?>,
    private val pendingExternalPkg: MutableState<String?>,
) : (PlayerApp) -> Unit {
    override fun invoke(player: PlayerApp) {
        // Picker state is read before the picker is closed.
        val title = pickerTitle.value
        val mediaId = pickerMediaId.value
        closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail)
        // invoke returns at once. The playback task runs later in the scope, using the values
        // captured above rather than reading picker state again after closing, and it is cancelled
        // along with that scope.
        coroutineScope.launch {
            ExternalPlaybackTask(
                url = url,
                context = context,
                mediaId = mediaId,
                player = player,
                externalPlayerLauncher = externalPlayerLauncher,
                title = title,
                pendingExternalId = pendingExternalId,
                pendingExternalPkg = pendingExternalPkg,
            ).execute()
        }
    }
}
