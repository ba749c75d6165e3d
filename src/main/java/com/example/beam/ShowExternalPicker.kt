/*
 * Opens and closes the external-player picker that AppNavigation draws while pickerUrl holds a
 * URL. Opening fills the picker holders from the node: its play URL, title, media id, the player
 * apps that can open that URL and whether its drive is offline; the optional items give the sheet
 * its continue, fix-match, details and open-detail rows. Closing clears them again.
 */
package com.example.beam

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.DriveAvailability
import com.example.beam.data.ExternalPlayer
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp

fun showExternalPicker(
    context: Context,
    megaRepository: MegaRepository,
    pickerUrl: MutableState<in String?>,
    pickerTitle: MutableState<in String?>,
    pickerMediaId: MutableState<in String?>,
    pickerPlayers: MutableState<in List<PlayerApp>>,
    pickerContinue: MutableState<in ContinueItem?>,
    pickerFixMovie: MutableState<in Pair<Movie, String>?>,
    pickerDetails: MutableState<in ContinueItem?>,
    pickerOnDetail: MutableState<in (() -> Unit)?>,
    pickerOffline: MutableState<in Boolean>,
    node: MegaNode,
    title: String,
    continueItem: ContinueItem? = null,
    localResume: Pair<Movie, String>? = null,
    libraryItem: ContinueItem? = null,
    onOpenDetail: (() -> Unit)? = null,
) {
    val url = megaRepository.playbackUrl(context, node) ?: return
    @Suppress("UNCHECKED_CAST")
    pickerPlayers.value = ExternalPlayer.resolvePlayers(context, Uri.parse(url)) as List<PlayerApp>
    pickerTitle.value = title
    pickerMediaId.value = mediaIdOf(node)
    pickerContinue.value = continueItem
    pickerFixMovie.value = localResume
    pickerDetails.value = libraryItem
    pickerOnDetail.value = onOpenDetail
    pickerOffline.value = DriveAvailability.state.value.isOffline(node)
    // Set last: the sheet opens once every other holder is filled.
    pickerUrl.value = url
}

fun closePicker(
    pickerUrl: MutableState<in String?>,
    pickerContinue: MutableState<in ContinueItem?>,
    pickerFixMovie: MutableState<in Pair<Movie, String>?>,
    pickerDetails: MutableState<in ContinueItem?>,
    pickerOnDetail: MutableState<in (() -> Unit)?>,
) {
    pickerUrl.value = null
    pickerContinue.value = null
    pickerFixMovie.value = null
    pickerDetails.value = null
    pickerOnDetail.value = null
}
