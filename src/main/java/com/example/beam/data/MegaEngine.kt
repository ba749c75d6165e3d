/*
 * The MEGA engine: `rclone serve webdav mega:` on 127.0.0.1:8080 with its remote control on
 * 127.0.0.1:5572, kept up the way SeedboxEngine keeps a seedbox's engine. Its remote is the S4
 * one that MegaRepository writes to rclone_config/rclone.conf at sign-in.
 */
package com.example.beam.data

import android.content.Context
import java.io.File

object MegaEngine : SeedboxEngine(0, "mega", 8080, 5572, "rclone.conf", "mega_engine.log") {

    fun confFile(context: Context): File = File(File(context.filesDir, "rclone_config"), confName)

    /** Signed in: the S4 remote is saved. */
    override fun isConfigured(context: Context): Boolean = confFile(context).exists()

    /** The conf is written at sign-in (MegaRepository.login); a launch only reads it. */
    override fun writeConf(context: Context): File = confFile(context)

    /** Returns once the engine serves the bucket, starting it if needed. */
    fun awaitIngest(context: Context) {
        awaitChangeApplied(context)
    }
}
