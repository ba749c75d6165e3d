/*
 * Launches fire-and-forget background work on a shared IO coroutine scope and keeps small helpers
 * for filtering log lines, decoding URL text and ordering episodes. Each public call starts one
 * coroutine and returns at once, without waiting for the result.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import com.example.beam.data.db.EpisodeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class WebStatsCollector {

    /** A running engine process and the remote it serves. */
    class EngineProc(val pid: Int, val remote: String)

    data class RelayMeta(val title: String?, val sub: String?, val poster: String?, val app: String?)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Refreshes drive availability in the background. */
    fun linkJson(context: Context) {
        scope.launch { DriveAvailability.refresh(context) }
    }

    /** Fire-and-forget TMDB logo prefetch that warms the persistent logo cache. */
    fun requestLogo(app: Context, tmdbId: Int, isMovie: Boolean, tmdb: TmdbRepository) {
        scope.launch { TitleLogoRepository.prefetch(app, tmdbId, isMovie, tmdb) }
    }

    /** Skips blank lines and "--------" separator lines. */
    private val isLogLine: (String) -> Boolean = { it.isNotBlank() && !it.startsWith("--------") }

    private val decodeUrl: (String) -> String = { Uri.decode(it) }

    /**
     * Season first, then episode: S1E10 sorts after S1E2 and before S2E1.
     */
    private val episodeOrder = compareBy<EpisodeEntity>({ it.seasonNumber }, { it.episodeNumber })
}
