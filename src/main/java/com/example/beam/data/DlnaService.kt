/*
 * Runs a foreground service that keeps the local media servers in DlnaManager alive for as long as
 * a server setting is on and the license is not blocked. Each onStartCommand posts the ongoing
 * notification first, then either stops at once or starts the servers on a background thread.
 * onCreate registers the storage receiver, runs an initial drive probe and launches a license loop
 * in scope. onDestroy cancels that scope, unregisters the receiver and stops the servers.
 */
package com.example.beam.data

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground service that keeps [DlnaManager]'s servers running.
 *
 * Shows a "Media server" notification listing the enabled servers, re-probes drive availability
 * on storage mount broadcasts, and periodically re-checks the license, stopping itself once it is
 * blocked. START_STICKY so the OS restarts it if killed.
 */
class DlnaService : Service() {

    companion object {
        /**
         * Both startForeground branches use this id, so repeated start commands update one
         * notification.
         */
        private const val NOTIF_ID = 1002
        private const val CHANNEL_ID = "dlna_server"

        /** Starts (or re-checks) the service; onStartCommand decides whether it keeps running. */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, DlnaService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, DlnaService::class.java))
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the rest; onDestroy cancels the whole
     * scope, which ends the license loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Set in onDestroy; guarded by [serverLock] together with the server start and stop. */
    @Volatile private var destroyed = false
    private val serverLock = Any()
    override fun onBind(intent: Intent?): IBinder? = null

    // Re-probes drive availability whenever storage is mounted or removed.
    private val driveReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshDrives()
        }
    }
    /**
     * Lets onDestroy unregister only a receiver that onCreate actually registered, and only once.
     */
    private var driveReceiverRegistered = false

    private fun refreshDrives() {
        // The probe stats files, so keep it off the main thread.
        Thread({
            try {
                // runBlocking bridges the suspending refresh onto this plain thread. Any Throwable
                // is swallowed so a failed probe never crashes the process. Each broadcast starts
                // its own thread, so probes can overlap.
                kotlinx.coroutines.runBlocking {
                    DriveAvailability.refresh(applicationContext)
                }
            } catch (_: Throwable) {
            }
        }, "drive-avail").start()
    }

    override fun onCreate() {
        super.onCreate()
        val filter = android.content.IntentFilter().apply {
            addAction(android.content.Intent.ACTION_MEDIA_MOUNTED)
            addAction(android.content.Intent.ACTION_MEDIA_EJECT)
            addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(android.content.Intent.ACTION_MEDIA_REMOVED)
            addAction(android.content.Intent.ACTION_MEDIA_BAD_REMOVAL)
            // Media broadcasts carry a file: URI as data, and a filter with no data scheme would
            // match none of them.
            addDataScheme("file")
        }
        // System broadcasts still reach a non-exported receiver.
        androidx.core.content.ContextCompat.registerReceiver(
            this, driveReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED
        )
        driveReceiverRegistered = true
        refreshDrives()
        // Re-check the license periodically; once it is blocked, stop serving.
        scope.launch {
            // The first check runs immediately, then every 1,800,000 ms (30 × 60,000). Cancelling
            // scope ends the loop at the isActive check or inside delay.
            while (isActive) {
                val st = License.refresh(applicationContext, false)
                if (st.blocked) {
                    withContext(Dispatchers.Main) { stopSelf() }
                    break
                }
                kotlinx.coroutines.delay(30 * 60_000L)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        // The reset and the guarded unregister make a second call harmless.
        if (driveReceiverRegistered) { driveReceiverRegistered = false; try { unregisterReceiver(driveReceiver) } catch (_: Throwable) {} }
        synchronized(serverLock) { destroyed = true }
        // Stop the servers off the main thread.
        Thread({ synchronized(serverLock) { DlnaManager.stop() } }, "dlna-stop").start()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NOTIFICATION_SERVICE) as android.app.NotificationManager
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val ch = android.app.NotificationChannel(
                CHANNEL_ID, "Media server", android.app.NotificationManager.IMPORTANCE_LOW
            )
            ch.description = "Keeps the library's UPnP/DLNA server (for Kodi etc.) running"
            ch.setShowBadge(false)
            nm.createNotificationChannel(ch)
        }
        // Notification text lists the enabled servers.
        val servers = buildList {
            if (SettingsStore.isDlnaSharingEnabled(this@DlnaService)) add("Kodi (UPnP)")
            if (SettingsStore.isWebDashboardEnabled(this@DlnaService)) add("web dashboard")
            if (SettingsStore.isLinkSharingEnabled(this@DlnaService)) add("Beam Link share")
        }
        val text = when {
            // With no server enabled the text is "Media server". With only the web dashboard
            // enabled it is "web dashboard on the local network".
            servers.isEmpty() -> "Media server"
            else -> "${servers.joinToString(" + ")} on the local network"
        }
        val notif = android.app.Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("Beam media server")
            .setContentText(text)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setOngoing(true)
            .build()
        // Android 14+ requires a foreground service type.
        if (Build.VERSION.SDK_INT >= 34) {
            // The notification is posted before the enabled and license checks, so even a start
            // that stops at once has entered the foreground.
            startForeground(NOTIF_ID, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIF_ID, notif)
        }
        // Nothing to serve, or a blocked license -> don't linger.
        if (!SettingsStore.isAnyServerEnabled(this) ||
            License.evaluate(this).blocked) {
            stopSelf()
            // A start with nothing to serve or a blocked license is not recreated by the system.
            return START_NOT_STICKY
        }
        // Start the servers off the main thread.
        Thread({
            try {
                // If a MEGA session exists, retry logging in (up to 6 tries, 5 s apart) before starting.
                val held = SettingsStore.isDlnaSharingEnabled(applicationContext)
                if (held) {
                    val repo = MegaRepository(applicationContext)
                    if (kotlinx.coroutines.runBlocking { repo.hasSession() }) {
                        // The loop exits once sharing is turned off, a login succeeds, or a sixth
                        // failure makes ++tries reach 6. That allows at most 6 attempts with 5
                        // sleeps (about 25 s). The servers start whether or not the login
                        // succeeded.
                        var tries = 0
                        while (SettingsStore.isDlnaSharingEnabled(applicationContext) &&
                            !kotlinx.coroutines.runBlocking { repo.loginWithSession() } &&
                            ++tries < 6) {
                            Thread.sleep(5_000)
                        }
                    }
                }
                // The settings are checked again because they may have changed during the retries.
                synchronized(serverLock) {
                    if (!destroyed && SettingsStore.isAnyServerEnabled(applicationContext)) DlnaManager.start(applicationContext)
                }
            } catch (_: Throwable) {}
        }, "dlna-start").start()
        // Sticky, so the system recreates the service after killing it.
        return START_STICKY
    }
}
