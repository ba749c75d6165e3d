/*
 * Handles a tap on a continue-watching item. For a series it looks up a show with the same title
 * and opens the show menu for it. If no show matches, and for any non-series, it opens the
 * external picker with the item's node and title. Nothing happens while kidsContext is true.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.TvShow

class ContinueItemPicker(
    private val tvShow: TvShow?,
    private val isLocal: Boolean,
    private val localTvShows: List<TvShow>,
    private val tvShows: List<TvShow>,
    private val sourceStr: String,
    private val kidsContext: MutableState<Boolean>,
    private val showMenuFromGrid: MutableState<Boolean>,
    private val showMenuTarget: MutableState<Pair<TvShow, String>?>,
    private val context: Context,
    private val megaRepository: MegaRepository,
    private val pickerUrl: MutableState<Any?>,
    private val pickerTitle: MutableState<Any?>,
    private val pickerMediaId: MutableState<Any?>,
    private val pickerPlayers: MutableState<Any?>,
    private val pickerContinue: MutableState<Any?>,
    private val pickerFixMovie: MutableState<Any?>,
    private val pickerDetails: MutableState<Any?>,
    private val pickerOnDetail: MutableState<Any?>,
    private val pickerOffline: MutableState<Boolean>
) : (ContinueItem) -> Unit {
  override fun invoke(item: ContinueItem) {
    // This check runs first, so in a kids context neither the show menu nor the picker opens.
    if (kidsContext.value) return
    // Whether the item is treated as a series depends on the tvShow passed to the constructor, not
    // on the tapped item.
    if (tvShow != null) {
      // Look for the series in the current source first, then in the other one.
      val match = (if (isLocal) localTvShows else tvShows).firstOrNull { it.title == item.title }
          ?: (if (!isLocal) localTvShows else tvShows).firstOrNull { it.title == item.title }
      // Titles must match exactly, and the first match in list order wins. For example, with
      // isLocal true, a title that exists only in tvShows is still found by the second search.
      if (match != null) {
        // Open the show menu for the matching series.
        showMenuFromGrid.value = false
        // showMenuFromGrid is cleared before the target is published, so anything observing the
        // target already sees the updated flag.
        showMenuTarget.value = match to sourceStr
      } else {
        showExternalPicker(context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, item.node, item.title, item)
      }
    } else {
      showExternalPicker(context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, item.node, item.title, item)
    }
  }
}
