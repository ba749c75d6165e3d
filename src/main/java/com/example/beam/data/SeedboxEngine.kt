/*
 * Manages one localhost `rclone serve webdav` child process per seedbox slot. ensureRunning or
 * ensureBufferProfile call launch, which writes the slot's config through writeConf and reaps
 * leftover engines for the same remote using the /proc scan in findEnginePids and isEnginePid. It
 * then starts the child and waits for its port to answer. After that, a daemon ticker calls
 * boostEnginePriority every 2 s while the child lives. The process, buffer profile, pid and ticker
 * reference are shared between callers and the ticker, so they are @Volatile, and the entry points
 * that replace the process are @Synchronized.
 */
package com.example.beam.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Runs an `rclone serve webdav` child for one seedbox slot on localhost.
 *  - The config and the engine log live under `rclone_config` in the app's files dir.
 *  - All engine stdout/stderr is written to the engine log in [logFile].
 */
open class SeedboxEngine(
    val slot: Int,
    val remoteName: String,
    val port: Int,
    val rcPort: Int,
    val confName: String,
    val logName: String,
) {
    /**
     * Positional remote argument passed to `serve`: remoteName "box1" gives "box1:". isEnginePid
     * compares cmdline arg 3 with this exact string, so engines of other slots are left alone.
     */
    val remoteArg = "$remoteName:"

    /** Prefer the test engine (`libsharerclone.so`) when picking the binary to launch. */
    var useTestEngine: Boolean = false

    /**
     * Handle of the current `serve` child. It is null before the first launch and after stop, and
     * the boost ticker reads it to decide when to exit.
     */
    @Volatile var process: Process? = null

    /** Lean (32M) vs full (512M) buffer flags for the current `serve` child. */
    @Volatile var leanBuffer = false

    /** Last executable that booted the current `serve` child. */
    @Volatile var engineBinaryPath: String? = null

    /** Pid of the `serve` child as found in /proc (-1 = unknown). */
    @Volatile var enginePid: Int = -1

    /** One-shot warn so logs are not spammed when priority boost cannot apply. */
    @Volatile var boostWarned = false

    /** Single background thread that re-boosts every engine TID while the process runs. */
    @Volatile var boostTicker: Thread? = null

    /**
     * Picks the test binary when useTestEngine is set, otherwise librclone.so. A missing preferred
     * file falls back to librclone.so, and if that is missing too it returns null, which makes
     * launch return false.
     */
    fun engineBinary(context: Context): File? {
        val nativeLibDir = context.applicationInfo.nativeLibraryDir
        val preferred = File(nativeLibDir, if (useTestEngine) "libsharerclone.so" else "librclone.so")
        if (preferred.exists()) return preferred
        val fallback = File(nativeLibDir, "librclone.so")
        return fallback.takeIf { it.exists() }
    }

    /**
     * The directory is created on every call, so the returned file can always be used by the
     * ProcessBuilder redirect and by the WARN appends.
     */
    fun logFile(context: Context): File {
        val dir = File(context.filesDir, "rclone_config")
        dir.mkdirs()
        return File(dir, logName)
    }

    /** A slot is configured once its host, user and password are all set. */
    open fun isConfigured(context: Context): Boolean = SettingsStore.isSeedboxConfigured(context, slot)

    /** Starts the engine for this slot if it is configured and not already running. */
    @Synchronized
    fun ensureRunning(context: Context): Boolean {
        // An unconfigured slot never starts, and the caller gets false.
        if (!isConfigured(context)) return false
        val p = process
        // A live process needs no action; a dead one falls through and is relaunched.
        if (p != null && p.isAlive) return true
        // The engine choice is read from settings only here, so a buffer-profile restart keeps
        // whichever engine was chosen at the last fresh start.
        useTestEngine = SettingsStore.isTestPlaybackEngineEnabled(context)
        // Fresh starts always use the full buffer; ensureBufferProfile switches profiles later.
        return launch(context, lean = false)
    }

    /**
     * Reap orphaned engine `serve` processes before booting a fresh one.
     *
     * Walks `/proc` and kills any `serve webdav` whose binary is one of ours and
     * whose remote argument matches this slot, then waits for the port to be
     * released. Returns the number of processes killed.
     */
    fun reclaimEngine(context: Context): Int {
        val libDir = context.applicationInfo.nativeLibraryDir
        val candidates = listOf(
            File(libDir, "librclone.so").absolutePath,
            File(libDir, "libsharerclone.so").absolutePath,
        )
        // Both binaries are candidates whatever useTestEngine is, so a leftover from either engine
        // for this remote is reclaimed.
        val orphans = findEnginePids(candidates)
        if (orphans.isEmpty()) return 0
        for (pid in orphans) {
            // Failures from killProcess, such as a pid that has already exited, are ignored, and
            // the returned count still includes every pid found.
            runCatching { android.os.Process.killProcess(pid) }
        }
        // Wait up to 3 s for the port to be released before boot.
        val deadline = System.currentTimeMillis() + 3000
        // Polls every 100 ms, and each probe can block for up to 250 ms. A failed connect means
        // the port is free and ends the wait early.
        while (System.currentTimeMillis() < deadline) {
            val listening = runCatching {
                Socket().use {
                    it.connect(InetSocketAddress("127.0.0.1", port), 250)
                    true
                }
            }.getOrDefault(false)
            if (!listening) break
            // An interrupted sleep ends the wait instead of propagating.
            if (runCatching { Thread.sleep(100) }.isFailure) break
        }
        // Returns the number of matches found, not the number confirmed dead.
        return orphans.size
    }

    fun findEnginePids(binaryPaths: List<String>): List<Int> {
        val procDir = File("/proc")
        // Only numeric /proc entries are pids. If /proc cannot be listed the result is empty, so
        // reclaim and boost see no engine.
        return procDir.listFiles()?.mapNotNull { it.name.toIntOrNull() }?.filter { isEnginePid(it, binaryPaths) } ?: emptyList()
    }

    fun isEnginePid(pid: Int, binaryPaths: List<String>): Boolean {
        return runCatching {
            // cmdline is NUL-separated, and the trailing NUL leaves an empty last element.
            // Unreadable or vanished entries throw and become false.
            val cmdline = File("/proc/$pid/cmdline").readText()
            val args = cmdline.split('\u0000')
            // Engine invocation shape: `<binary> serve <type> <remote:path> --config ...`.
            // Bail unless arg[0] is one of our binaries, arg[1] is `serve`,
            // and arg[3] targets this slot's remote.
            if (args.size < 4) return@runCatching false
            if (args[0] !in binaryPaths) return@runCatching false
            if (args[1] != "serve") return@runCatching false
            // For `<lib>/librclone.so serve webdav box1: --config …`, args[0] matches, args[1] is
            // serve and args[3] is "box1:", so the pid counts. The type in args[2] is not checked.
            args[3] == remoteArg
        }.getOrDefault(false)
    }

    fun launch(context: Context, lean: Boolean): Boolean {
        return try {
            // A missing binary returns false before any config is written or any process is
            // killed.
            val bin = engineBinary(context) ?: return false
            val confFile = writeConf(context)
            val isSharer = bin.name == "libsharerclone.so"
            // Reaping runs before start, so an orphan still holding port is not mistaken for the
            // new child by waitForPort.
            val reclaimed = reclaimEngine(context)

            // Read-only WebDAV bridge for this slot's remote, with the rc API on rcPort
            val args = mutableListOf(
                bin.absolutePath, "serve", "webdav", remoteArg, "--config", confFile.absolutePath,
                "--addr", "127.0.0.1:$port", "--read-only",
                "--vfs-cache-mode", "off",          // no disk caching
                "--dir-cache-time", "10m",          // keep directory listings cached for 10 minutes
                "--rc", "--rc-addr", "127.0.0.1:$rcPort",
            )
            // Read-chunk and buffer flags passed to both engines.
            args.addAll(
                listOf(
                    "--vfs-read-chunk-size", "32M",
                    "--vfs-read-chunk-size-limit", "512M",
                    "--buffer-size", if (lean) "32M" else "512M",
                ),
            )
            // Only the test engine gets `--max-buffer-memory`.
            if (isSharer) {
                args += listOf("--max-buffer-memory", if (lean) "512M" else "1G")
            }

            val pb = ProcessBuilder(args)
            // stderr is merged into stdout so one redirect captures both. Redirect.to truncates
            // the log on each launch.
            pb.redirectErrorStream(true)
            pb.redirectOutput(ProcessBuilder.Redirect.to(logFile(context)))
            val env = pb.environment()
            // Let the Go runtime return freed memory to the OS promptly
            env["GODEBUG"] = "madvdontneed=1"
            // State is updated only after start succeeds. If start throws, the catch returns false
            // and process keeps its previous value.
            process = pb.start()
            leanBuffer = lean
            // Resetting enginePid stops boostEnginePriority from reusing the previous child's pid.
            enginePid = -1
            engineBinaryPath = bin.absolutePath
            // Re-arming the one-shot warning lets each new child log its own boost failure once.
            boostWarned = false

            WebStatsCollector.event('I', "Engine", "$remoteArg started (${if (lean) "lean" else "full"} buffer)")
            // Blocks the caller for up to 10 s. It is false if the child dies or never accepts a
            // connection.
            val portReady = waitForPort()
            if (portReady) {
                if (reclaimed > 0) {
                    runCatching {
                        // The orphan warning is appended only after start, because start truncated
                        // the log.
                        logFile(context).appendText(
                            "WARN: killed $reclaimed orphan engine(s) left by a dead app process " +
                                "before relaunch\n",
                        )
                    }
                }
                // Cache the `serve` child's pid for the priority boost.
                val servePath = bin.absolutePath
                // Searches for this exact binary only. A result of -1 makes boostEnginePriority
                // search again on its next call.
                enginePid = findEnginePids(listOf(servePath)).firstOrNull() ?: -1
                boostEnginePriority(context)
                // The application context is captured so the long-lived ticker holds no caller
                // context.
                val appContext = context.applicationContext
                // The loop runs while this thread is still the registered ticker and the child is
                // alive. Once stop or a restart clears or replaces boostTicker, the old thread
                // exits after its current sleep. An interrupted sleep also ends it.
                val ticker = Thread {
                    while (boostTicker === Thread.currentThread() && process?.isAlive == true) {
                        runCatching { boostEnginePriority(appContext) }
                        runCatching { Thread.sleep(2000) }.onFailure { return@Thread }
                    }
                }
                // A daemon thread, so the ticker never keeps the runtime alive.
                ticker.isDaemon = true
                ticker.name = "SeedboxBoost-$remoteName"
                boostTicker = ticker
                ticker.start()
                // The keep-alive service holds the process in the foreground while an engine serves.
                runCatching { context.startForegroundService(Intent(context, RcloneService::class.java)) }
            }
            // On false the started process is left in place, so a later ensureRunning returns true
            // for as long as it stays alive.
            portReady
        } catch (e: Exception) {
            // Any exception, including a failed config write or process start, is printed and
            // reported as false.
            e.printStackTrace()
            false
        }
    }

    /**
     * Sets every thread of the `serve` child to priority -10, warning once in the
     * engine log when the child cannot be found or the change is denied.
     *
     * Only touches threads of the `serve` PID — findEnginePids already filters to
     * `serve` children of this slot.
     */
    fun boostEnginePriority(context: Context) {
        // There is nothing to boost until a launch has set engineBinaryPath.
        val enginePath = engineBinaryPath ?: return
        // The cached pid is trusted only while /proc still shows it as this slot's `serve` child
        // of the same binary. Otherwise the method rescans and caches the result, or -1 if none is
        // found.
        val pid = enginePid.takeIf { it > 0 && isEnginePid(it, listOf(enginePath)) }
            ?: findEnginePids(listOf(enginePath)).firstOrNull().also { enginePid = it ?: -1 }
        // When the child is missing, the warning is logged once and only while process is alive,
        // so a normal shutdown logs nothing.
        if (pid == null || pid <= 0) {
            if (process?.isAlive == true && !boostWarned) {
                boostWarned = true
                runCatching {
                    logFile(context).appendText(
                        "WARN: engine priority boost: serve child not found in /proc — boost inactive\n",
                    )
                }
            }
            return
        }
        // Each entry under /proc/<pid>/task is a thread id. Threads created later are picked up by
        // the next 2 s ticker pass.
        val tasks = File("/proc/$pid/task").listFiles() ?: return
        var anyBoosted = false
        tasks.forEach { threadDir ->
            val tid = threadDir.name.toIntOrNull() ?: return@forEach
            runCatching {
                // setThreadPriority on another process's thread can throw or leave the value
                // unchanged, so success is confirmed by reading the priority back.
                android.os.Process.setThreadPriority(tid, -10)
                if (android.os.Process.getThreadPriority(tid) == -10) {
                    anyBoosted = true
                }
            }
        }
        // One boosted thread counts as success. The warning fires only when every thread failed,
        // and only once per launch.
        if (!anyBoosted && !boostWarned) {
            boostWarned = true
            runCatching {
                logFile(context).appendText(
                    "WARN: engine priority boost denied (nice unchanged) — threads stay at default\n",
                )
            }
        }
    }

    /**
     * Polls roughly every 200 ms for up to 10 s, and each connect waits up to 500 ms. It returns
     * false at once if the child has exited, instead of running to the deadline.
     */
    private fun waitForPort(): Boolean {
        val deadline = System.currentTimeMillis() + 10_000L
        while (System.currentTimeMillis() < deadline) {
            if (process?.isAlive != true) return false
            val ready = runCatching {
                Socket().use {
                    it.connect(InetSocketAddress("127.0.0.1", port), 500)
                    true
                }
            }.getOrDefault(false)
            if (ready) return true
            try {
                Thread.sleep(200)
            } catch (_: InterruptedException) {
                // Interrupt status is restored so the caller can still see it.
                Thread.currentThread().interrupt()
                return false
            }
        }
        return false
    }

    /**
     * Restarts the running `serve` child with the lean or full buffer flags when
     * the requested profile differs from the current one, because those flags are
     * launch-time CLI arguments.
     */
    @Synchronized
    fun ensureBufferProfile(context: Context, lean: Boolean) {
        // A stopped or dead engine is left as is; this method never starts one.
        val p = process ?: return
        if (!p.isAlive) return
        // When the requested profile matches the current one, nothing restarts, so repeated calls
        // are cheap.
        if (lean == leanBuffer) return
        // Clearing the ticker first makes the old boost thread exit rather than keep probing a
        // dying process.
        boostTicker = null
        // A graceful destroy gets 3 s. If the child still lives, it is force-killed and given 2 s
        // more, so the port is normally free before launch rebinds it.
        p.destroy()
        try {
            if (!p.waitFor(3, TimeUnit.SECONDS)) {
                p.destroyForcibly()
                p.waitFor(2, TimeUnit.SECONDS)
            }
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        process = null
        // launch reuses the current useTestEngine value, and its result is discarded here.
        launch(context, lean)
    }

    /**
     * Returns once a launch or buffer-profile restart in progress has finished (both hold this
     * lock) and the engine is up, starting it if it is not.
     */
    @Synchronized
    fun awaitChangeApplied(context: Context) {
        ensureRunning(context)
    }

    @Synchronized
    fun stop() {
        // Clearing boostTicker retires the ticker at its next loop check.
        boostTicker = null
        if (process != null) {
            WebStatsCollector.event('I', "Engine", "$remoteArg stopped")
        }
        // destroy is not waited on, so the child may briefly outlive this call. The next launch's
        // reclaim kills any engine that lingers.
        process?.destroy()
        process = null
        // The profile resets to full, matching what ensureRunning launches with.
        leanBuffer = false
    }

    /** Stops the engine on a background daemon thread. */
    fun stopAsync() {
        // Runs stop off the caller's thread, so the caller never waits on the lock held by a
        // launch that can spend about 13 s in port waits.
        Thread {
            runCatching { stop() }
        }.apply {
            isDaemon = true
            name = "SeedboxStop-$remoteName"
        }.start()
    }

    open fun writeConf(context: Context): File {
        val scheme = SettingsStore.getSeedboxHost(context, slot).trim().trimEnd('/')
        val hostUrl = with(scheme) {
            var s = if (startsWith("http://", true) || startsWith("https://", true)) this else "https://$this"
            // drop any credentials embedded in the host; the configured ones are added below
            val start = s.indexOf("://") + 3
            val hostPart = s.substring(start)
            // Only the authority before the first slash is searched, so an @ in the path is kept.
            // lastIndexOf finds the last @ there, so user info that contains @ is dropped whole.
            val atIdx = hostPart.indexOf('/').takeIf { it >= 0 } ?: hostPart.length
            val afterAt = hostPart.substring(hostPart.lastIndexOf('@', atIdx - 1) + 1)
            s = s.substring(0, start) + afterAt + "/"
            s
        }
        val schemeStart = hostUrl.indexOf("://") + 3
        // Uri.encode escapes reserved characters such as ':', '@' and '/', so stored credentials
        // cannot break the user-info part.
        val userEncoded = Uri.encode(SettingsStore.getSeedboxUser(context, slot))
        val passEncoded = Uri.encode(SettingsStore.getSeedboxPass(context, slot))
        val authed = hostUrl.substring(0, schemeStart) + "$userEncoded:$passEncoded@" +
            hostUrl.substring(schemeStart)

        val dir = File(context.filesDir, "rclone_config")
        dir.mkdirs()
        val outFile = File(dir, confName)
        val encoded = authed.substring(0, schemeStart)
        val rest = authed.substring(schemeStart)
        val config = """
            [$remoteName]
            type = http
            url = $encoded$rest
        """.trimIndent()

        // The file is rewritten on every launch, so settings changes reach the engine at its next
        // start.
        outFile.writeText(config + "\n")
        return outFile
    }
}
