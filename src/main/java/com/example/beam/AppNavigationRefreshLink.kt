/*
 * Fetches the link catalog into the local movie and TV show lists and the online flag, then clears
 * the refresh flag even on failure.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun refreshLink(context: Context, allLocalMovies: MutableState<*>, allLocalTvShows: MutableState<*>, linkOnline: MutableState<*>, cloudRefreshing: MutableState<Boolean>) {
    try {
        fetchLinkCatalog(context, allLocalMovies, allLocalTvShows, linkOnline)
    } finally {
        cloudRefreshing.value = false
    }
}
