/*
 * Turns a tap on a continue-watching item into one of two outcomes by writing into shared
 * MutableState holders that other UI observes. If the item is a dashboard show item with a
 * matching show, it fills the show-menu holders; otherwise it hands the item to showExternalPicker
 * with the picker holders. The class implements Function2, so an instance can be passed wherever a
 * callback taking the item and an open-detail lambda is expected.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.data.HubRailKind
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.data.TvShow

/**
 * Continue-item action: a dashboard show item opens the show menu, anything else opens
 * the external player picker.
 */
internal class AppNavigationContinueAction(
    /** 0 = mega, 1 = local, 2 = box */
    val kind: Int,
    val tvShows: List<TvShow>,
    val megaDash: List<HubRail>,
    val showMenuFromGrid: MutableState<Boolean>,
    val showMenuOnDetail: MutableState<(() -> Unit)?>,
    val showMenuTarget: MutableState<Pair<TvShow, String>?>,
    val context: Context,
    val megaRepository: MegaRepository,
    val pickerUrl: MutableState<String?>, val pickerTitle: MutableState<String?>,
    val pickerMediaId: MutableState<String?>, val pickerPlayers: MutableState<List<PlayerApp>>,
    val pickerContinue: MutableState<ContinueItem?>, val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    val pickerDetails: MutableState<ContinueItem?>, val pickerOnDetail: MutableState<(() -> Unit)?>,
    val pickerOffline: MutableState<Boolean>
) : Function2<ContinueItem, () -> Unit, Unit> {
    override fun invoke(item: ContinueItem, onOpenDetail: () -> Unit) {
        // Only 0 and 1 are checked, so any other kind value, including negatives, is treated as
        // "box".
        val source = when (kind) {
            0 -> "mega"
            1 -> "local"
            else -> "box"
        }
        // Matches on exact title equality and takes the first matching show, or null if no title
        // matches.
        val ctShow = tvShows.find { it.title == item.title }
        // Both checks must pass: a show whose title matches but whose item is not among the
        // dashboard show items still goes to the external picker.
        if (ctShow != null && megaDash.dashShowItems().contains(item)) {
            showMenuFromGrid.value = false
            // The menu receives the same open-detail callback the caller passed in.
            showMenuOnDetail.value = onOpenDetail
            showMenuTarget.value = ctShow to source
        } else {
            // The item supplies the node and title and is passed again as continueItem, so the
            // picker gets the same object in every role.
            showExternalPicker(
                context, megaRepository, pickerUrl, pickerTitle, pickerMediaId,
                pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails,
                pickerOnDetail, pickerOffline, item.node, item.title, item,
                onOpenDetail = onOpenDetail)
        }
    }
}

/** The items of the dashboard's show rails. */
internal fun List<HubRail>.dashShowItems(): List<ContinueItem> =
    filter { it.kind == HubRailKind.SHOW }.flatMap { rail -> rail.cards.mapNotNull { (it as HubCard).item } }
