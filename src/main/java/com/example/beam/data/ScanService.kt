/*
 * Runs as a foreground service that either calls runScan or, when started with the analyze-only
 * extra, probes media specs for local catalog items whose stored analysis is missing or out of
 * date. onStartCommand posts the foreground notification first, then uses the shared active flag
 * so that only one run goes ahead at a time. Whichever run starts later clears that flag, removes
 * the notification and stops the service when it ends. Analysis progress is reported in two ways:
 * through ScanProgress counters and through periodic refreshes of the same notification id. All
 * work runs on a scope tied to the service, which onDestroy cancels.
 */
package com.example.beam.data

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.example.beam.data.db.AppDatabase
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground service that scans the local library and probes media specs,
 * showing progress in an ongoing notification.
 */
class ScanService : Service() {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, and
     * cancelling it in onDestroy stops any run still in progress.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only on the first start; later starts find it and reuse it.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "Library scan",
                    NotificationManager.IMPORTANCE_LOW,
                ).apply {
                    description = "Shows progress while the local library is being scanned"
                    setShowBadge(false)
                },
            )
        }
        // startForeground is called on every start, before the active check, so a start that
        // arrives during a run still refreshes the foreground notification and then returns
        // without launching any work.
        val notification = buildNotification("Scanning library…", 0, 0)
        // From API 34 the foreground call also names the data-sync service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIF_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            @Suppress("DEPRECATION")
            startForeground(NOTIF_ID, notification)
        }

        // active lives in the companion, so it is shared across service instances; compareAndSet
        // lets only the caller that flips it from false to true start a run.
        if (active.compareAndSet(false, true)) {
            if (intent?.getBooleanExtra(EXTRA_ANALYZE_ONLY, false) == true) {
                runAnalyzeOnly()
            } else {
                scope.launch {
                    try {
                        runScan(this@ScanService)
                    } finally {
                        active.set(false)
                        stopForeground(STOP_FOREGROUND_REMOVE)
                        stopSelf()
                    }
                }
            }
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /** ANALYSIS ONLY: probe specs for unanalyzed local items, then stop the service. */
    private fun runAnalyzeOnly() = scope.launch {
        ScanProgress.set(ScanProgress.State(true, "Analyzing specs…"))
        try {
            runAnalysis()
            // running is cleared on both success and failure, so ScanProgress never stays marked
            // running after this run ends.
            ScanProgress.update { it.copy(running = false) }
        } catch (e: Exception) {
            e.printStackTrace()
            ScanProgress.update { it.copy(running = false) }
        } finally {
            // Clearing active here lets a later start run again, and it mirrors the full-scan
            // path.
            active.set(false)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    internal suspend fun runAnalysis() {
        withContext(Dispatchers.IO) {
            val ctx = this@ScanService
            val db = AppDatabase.get(ctx)
            val analysisDao = db.analysisDao()
            analysisDao.pruneOrphans()
            // Existing analyses are keyed by mediaId so that needsWork can look them up.
            val analyzed = analysisDao.all().associateBy { it.mediaId }

            // Items on drives that are currently unplugged are skipped.
            val detachedPrefixes = LocalDrivesStore.getDrives(ctx)
                .filter { !LocalDrivesStore.isAvailable(ctx, it) }
                .map { LocalDrivesStore.uriPrefix(it) }

            // An item needs probing when it has no record, when its fingerprint built from name
            // and size no longer matches, or when its record came from an analyzer version below
            // 2.
            fun needsWork(mediaId: String, size: Long, name: String): Boolean {
                val existing = analyzed[mediaId] ?: return true
                return !(existing.fingerprint == MediaAnalyzer.fingerprint(name, size) &&
                    existing.analyzerVersion >= 2)
            }

            fun onDetachedDrive(uri: String?, prefixes: List<String>): Boolean =
                uri != null && prefixes.any { uri.startsWith(it) }

            val catalog = db.catalogDao()
            // Requiring a non-null playbackUri here is what lets the probe loops below use !! on
            // it.
            val movies = catalog.movies("local").filter {
                val uri = it.playbackUri
                uri != null && !onDetachedDrive(uri, detachedPrefixes) &&
                    needsWork(it.mediaId, it.nodeSize, it.nodeName)
            }
            val episodes = catalog.episodes("local").filter {
                val uri = it.playbackUri
                uri != null && !onDetachedDrive(uri, detachedPrefixes) &&
                    needsWork(it.mediaId, it.nodeSize, it.nodeName)
            }

            // Episodes of one season sharing a file name pattern are probed once.
            val seasons = episodes.groupBy { ep ->
                val lower = ep.nodeName.lowercase(Locale.ROOT)
                // Episode numbers are masked so that the episodes of one season share a key: the
                // lowercased name "show.s01e05-e06.mkv" becomes "show.s01e#.mkv", keeping the
                // season digits from group 1.
                val withSeasonEpisode = Pattern.compile("s(\\d{1,2})[ ._-]?e\\d{1,3}(?:(?:-?e|-)\\d{1,3})*")
                    .matcher(lower).replaceAll("s\$1e#")
                // The same masking applies to NxNN notation, so "1x05" becomes "1x#"; the digit
                // lookarounds leave longer runs such as "1920x1080" untouched.
                val withCrossNotation = Pattern.compile("(?<![0-9])(\\d{1,2})x\\d{1,3}(?![0-9])")
                    .matcher(withSeasonEpisode).replaceAll("\$1x#")
                Triple(ep.showKey, ep.seasonNumber, withCrossNotation)
            }.values

            // Each season group counts as one unit, so 3 movies plus 12 episodes in two groups
            // give a total of 5.
            val total = movies.size + seasons.size
            if (total == 0) return@withContext

            ScanProgress.update { it.copy(done = 0, total = total) }
            updateNotification("Analyzing specs…", 0, total)

            var done = 0
            fun progress(label: String) {
                done++
                ScanProgress.update { it.copy(done = done, current = label) }
                // The notification is refreshed only on every tenth item, while ScanProgress gets
                // every step; with a total of 25 the notification shows 10/25 and 20/25.
                if (done % 10 == 0) {
                    updateNotification("Analyzing specs…", done, total)
                }
            }

            for (movie in movies) {
                val result = MediaAnalyzer.probe(ctx, movie.playbackUri!!, movie.nodeName)
                val fingerprint = MediaAnalyzer.fingerprint(movie.nodeName, movie.nodeSize)
                analysisDao.put(listOf(result.toEntity(movie.mediaId, fingerprint)))
                progress(movie.title)
            }

            for (season in seasons) {
                // Only the first episode is probed, and its result is stored for every episode in
                // the group, each with its own fingerprint.
                val first = season.first()
                val result = MediaAnalyzer.probe(ctx, first.playbackUri!!, first.nodeName)
                analysisDao.put(
                    season.map {
                        result.toEntity(it.mediaId, MediaAnalyzer.fingerprint(it.nodeName, it.nodeSize))
                    },
                )
                // substringAfter returns the whole showKey when the key contains no "::".
                progress("Season ${first.seasonNumber} · ${first.showKey.substringAfter("::")}")
            }
        }
    }

    /**
     * The text gains "done/total" and a determinate progress bar only when total is positive; with
     * a total of 0 it is plain text with no bar.
     */
    private fun buildNotification(text: String, progress: Int, total: Int) =
        Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("Beam — Scanning library")
            .setContentText(if (total > 0) "$text  $progress/$total" else text)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .apply {
                if (total > 0) setProgress(total, progress, false)
            }
            .build()

    internal fun updateNotification(text: String, progress: Int, total: Int) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID, buildNotification(text, progress, total))
    }

    internal companion object {
        const val NOTIF_ID = 1002
        const val EXTRA_ANALYZE_ONLY = "analyze_only"
        private const val CHANNEL_ID = "library_scan"
        val active = AtomicBoolean(false)

        /** Starts a full scan as a foreground service. */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, ScanService::class.java))
        }
    }
}
