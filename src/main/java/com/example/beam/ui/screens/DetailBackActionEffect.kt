/*
 * Handles a back press on the detail screen using a sequence counter and an optional rail key.
 * With a key, only that rail's entry is reset. Without one, the column scrolls to the top and
 * focus is retried on the play button until the hero reports focus.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState

import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.RailEntry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Corps du `LaunchedEffect(backActionSeq.intValue)` de [DetailScreen] : au retour d'un rail, le
 * rail concerné est réinitialisé ; sans rail, la colonne remonte en haut et le focus est rendu au
 * hero. Sans back en cours, rien n'est fait.
 */
internal suspend fun detailBackActionEffect(
    scope: CoroutineScope,
    columnState: TvLazyListState,
    backActionSeq: MutableIntState,
    backActionRail: MutableState<Any?>,
    seasonsEntry: RailEntry,
    castEntry: RailEntry,
    collectionEntry: RailEntry,
    directorEntry: RailEntry,
    similarEntry: RailEntry,
    actionEntry: FocusEntry,
    playFocus: FocusRequester,
    heroFocused: MutableState<Boolean>,
) {
    // A zero counter means no back press has been recorded yet, so the first run of the effect
    // does nothing.
    if (backActionSeq.intValue == 0) return
    val rail = backActionRail.value
    if (rail != null) {
        // When entryFor yields null nothing is reset, and returning here leaves both the scroll
        // position and hero focus untouched.
        entryFor(seasonsEntry, castEntry, collectionEntry, directorEntry, similarEntry, rail)?.reset()
        return
    }
    columnState.scrollToItem(0)
    // Hero : au plus deux frames pour que le focus prenne.
    repeat(2) {
        // Waiting a frame lets the scroll lay out the hero before focus is requested. The launched
        // request is not awaited, so the check below may need the second pass.
        withFrameNanos { }
        actionEntry.bypass { scope.launch { playFocus.requestFocus() } }
        if (heroFocused.value) return
    }
}
