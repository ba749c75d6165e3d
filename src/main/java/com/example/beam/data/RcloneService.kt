/*
 * Runs as a started, unbound service that promotes itself to the foreground with an ongoing
 * low-importance notification. On each start command it creates the notification channel if needed
 * and calls startForeground again.
 */
package com.example.beam.data

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

/**
 * Foreground service that keeps the app process (and the in-process rclone HTTP server) alive while
 * streaming, by showing an ongoing notification.
 */
class RcloneService : Service() {

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating the channel only once keeps user changes to it from being reset.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Streaming server",
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = "Keeps the local rclone server alive during playback"
                setShowBadge(false)
            }
            nm.createNotificationChannel(channel)
        }
        val notif = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("Beam streaming")
            .setContentText("Local streaming server is running")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .build()
        // On API 34 and later, startForeground needs a foreground service type, here data sync,
        // which must also be declared for the service in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(ID, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            @Suppress("DEPRECATION") startForeground(ID, notif)
        }
        // START_NOT_STICKY: the system does not restart the service after killing the process.
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "rclone_server"
        /**
         * The notification ID for startForeground must not be zero.
         */
        private const val ID = 1001
    }
}
