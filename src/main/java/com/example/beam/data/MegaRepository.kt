/*
 * MEGA through its S4 object storage (S3-compatible) and the bundled rclone: sign-in writes the
 * "mega" remote with the S4 access and secret keys to rclone_config/rclone.conf and checks them by
 * listing the buckets; the library is listed with `rclone lsjson`; titles stream from the MEGA
 * engine's local WebDAV server (MegaEngine, 127.0.0.1:8080). The S4 endpoint is the
 * "mega_s4_endpoint" setting (beam_settings), MEGA's own by default.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import com.example.beam.ensureBufferProfileQuietly
import com.example.beam.startSeedboxEngine
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class MegaRepository(val context: Context) {

    /** A saved sign-in: the S4 remote is in rclone.conf. */
    suspend fun hasSession(): Boolean = withContext(Dispatchers.IO) { MegaEngine.isConfigured(context) }

    /** Starts the MEGA engine on the saved sign-in; false without one or when it does not come up. */
    suspend fun loginWithSession(): Boolean = withContext(Dispatchers.IO) {
        MegaEngine.isConfigured(context) && MegaEngine.ensureRunning(context)
    }

    /**
     * Signs in with S4 keys. Keys that cannot list the buckets are refused and leave no session
     * behind; accepted ones start the engine.
     */
    suspend fun login(accessKey: String, secretKey: String): Boolean = withContext(Dispatchers.IO) {
        val conf = MegaEngine.confFile(context)
        conf.parentFile?.mkdirs()
        conf.writeText(
            """
            [${MegaEngine.remoteName}]
            type = s3
            provider = Other
            access_key_id = ${accessKey.trim()}
            secret_access_key = ${secretKey.trim()}
            endpoint = ${endpoint(context)}
            """.trimIndent() + "\n",
        )
        val ok = rclone("lsjson", "--dirs-only", MegaEngine.remoteArg) != null
        if (!ok) conf.delete() else MegaEngine.ensureRunning(context)
        ok
    }

    /** Every video file in the account's buckets; the node id is its path, bucket first. */
    suspend fun fetchNodes(): List<MegaNode> = withContext(Dispatchers.IO) {
        val json = rclone("lsjson", "-R", "--files-only", MegaEngine.remoteArg)
            ?: error("MEGA listing failed")
        val arr = JSONArray(json)
        (0 until arr.length()).map { arr.getJSONObject(it) }
            .filter { o -> LocalRepository.VIDEO_EXTENSIONS.any { o.getString("Name").lowercase(Locale.ROOT).endsWith(it) } }
            .map { o -> MegaNode(o.optLong("Size"), o.getString("Path"), o.getString("Name"), null, null) }
    }

    /**
     * Where a node plays from: a local file as it is, a seedbox file from its engine's WebDAV
     * server, a MEGA file from the MEGA engine's. Null for a node with none of these.
     */
    fun playbackUrl(context: Context, node: MegaNode): String? {
        node.playbackUri?.let { return it }
        val port = when {
            node.remote == null -> MegaEngine.port
            else -> SeedboxManager.forRemote(node.remote)?.port ?: return null
        }
        return "http://127.0.0.1:$port/" + node.id.split("/").joinToString("/") { Uri.encode(it) }
    }

    /** As [playbackUrl], once the engine that serves the node is up, on the full buffer of in-app playback. */
    suspend fun streamUrl(context: Context, node: MegaNode): String? {
        withContext(Dispatchers.IO) {
            if (node.playbackUri == null) {
                if (node.remote == null) { MegaEngine.awaitIngest(context); ensureBufferProfileQuietly(context) }
                else SeedboxManager.forRemote(node.remote)?.let { startSeedboxEngine(context, it) }
            }
        }
        return playbackUrl(context, node)
    }

    /** Runs the bundled rclone on the MEGA remote; its stdout, or null when it fails. */
    private fun rclone(vararg args: String): String? =
        rclone(context, *args)?.takeIf { it.first == 0 }?.second

    companion object {
        private const val DEFAULT_ENDPOINT = "https://s3.g.s4.mega.io"

        /**
         * Runs the bundled rclone with the MEGA config, [input] on its stdin; its exit code and
         * stdout, or null when it cannot be started. Its stderr goes to the engine log.
         */
        internal fun rclone(context: Context, vararg args: String, input: String? = null): Pair<Int, String>? = runCatching {
            val bin = MegaEngine.engineBinary(context) ?: return null
            val p = ProcessBuilder(
                listOf(bin.absolutePath) + args + listOf(
                    "--config", MegaEngine.confFile(context).absolutePath,
                    "--contimeout", "15s", "--retries", "1", "--low-level-retries", "1",
                ),
            ).redirectError(ProcessBuilder.Redirect.appendTo(MegaEngine.logFile(context))).start()
            p.outputStream.use { out -> input?.let { out.write(it.toByteArray()) } }
            val out = p.inputStream.bufferedReader().use { it.readText() }
            p.waitFor() to out
        }.getOrNull()

        fun endpoint(context: Context): String =
            context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                .getString("mega_s4_endpoint", null)?.takeIf { it.isNotBlank() } ?: DEFAULT_ENDPOINT
    }
}
