/*
 * The app's licence, kept in step with the licence server. Only the server's answers decide the
 * state: refresh asks it (POST <server>/v1/check with this TV's code) and keeps its answer in the
 * private "licence" preferences, evaluate reads that answer back without a network call. An
 * unreachable server leaves the last answer as it was and sets lastReachable to false; a refusal
 * (any answer other than 200 with an "unlocked" or "trial" state) is stored as LOCKED. Nothing
 * here unlocks by itself: no answer yet, an unknown state or an ended trial all count as blocked.
 * release (POST <server>/v1/release) frees this TV's licence so that it can move to another TV.
 * The server is https://licence.invalid (the first commit names no host: a reserved name that never resolves) unless the "licence_server_url" setting in beam_settings
 * names another base (e.g. a local stand-in on 127.0.0.1).
 */
package com.example.beam.data

import android.content.Context
import android.provider.Settings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONObject

object License {

    enum class Kind { UNLOCKED, TRIAL, LOCKED }

    /** What the server last said: [daysLeft] counts a trial's remaining days, [code] is this TV's code. */
    data class State(val kind: Kind, val daysLeft: Int, val code: String?, val blocked: Boolean)

    sealed class ReleaseResult {
        /** Freed; [transferCode] unlocks the licence on the next TV. */
        data class Done(val transferCode: String) : ReleaseResult()
        /** Moved less than a year ago; may move again at [nextMs] (epoch ms). */
        data class TooSoon(val nextMs: Long) : ReleaseResult()
        sealed class Failed : ReleaseResult() {
            object Offline : Failed()
            object Other : Failed()
        }
    }

    const val DEFAULT_SERVER = "https://licence.invalid"
    private const val PREFS = "licence"
    private const val DAY_MS = 86_400_000L
    /** A non-forced refresh asks the server again only after this long. */
    private const val RECHECK_MS = 6 * 60 * 60_000L

    /** false when the last server call failed, true when it answered, null before any call. */
    @Volatile
    var lastReachable: Boolean? = null
        private set

    @Volatile
    private var lastCheckMs = 0L

    /** The cached state, without a network call. */
    fun evaluate(context: Context): State {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val code = tvCode(context)
        return when (prefs.getString("kind", null)) {
            "unlocked" -> State(Kind.UNLOCKED, 0, code, false)
            "trial" -> {
                // Days are rounded up, so 2.5 days left shows 3; an ended trial is locked.
                val left = prefs.getLong("trial_end", 0L) - System.currentTimeMillis()
                if (left > 0) State(Kind.TRIAL, ((left + DAY_MS - 1) / DAY_MS).toInt(), code, false)
                else State(Kind.LOCKED, 0, code, true)
            }
            else -> State(Kind.LOCKED, 0, code, true)
        }
    }

    /**
     * Asks the server (blocking) and returns the resulting state. Without [force] a server answer
     * younger than six hours is reused. Offline, the cached state stands.
     */
    @Synchronized
    fun refresh(context: Context, force: Boolean = false): State {
        val now = System.currentTimeMillis()
        if (!force && lastReachable == true && now - lastCheckMs < RECHECK_MS) return evaluate(context)
        val answer = try {
            post(context, "/v1/check")
        } catch (e: IOException) {
            lastReachable = false
            return evaluate(context)
        }
        lastReachable = true
        lastCheckMs = now
        val body = answer.second
        val state = if (answer.first == 200) body?.optString("state") else null
        val edit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        when (state) {
            "unlocked" -> edit.putString("kind", "unlocked")
            "trial" -> edit.putString("kind", "trial").putLong("trial_end", body!!.optLong("trialEndsMs", 0L))
            else -> edit.putString("kind", "locked")
        }
        edit.commit()
        return evaluate(context)
    }

    /** Frees this TV's licence (blocking); on success this TV is locked. */
    @Synchronized
    fun release(context: Context): ReleaseResult {
        val answer = try {
            post(context, "/v1/release")
        } catch (e: IOException) {
            lastReachable = false
            return ReleaseResult.Failed.Offline
        }
        lastReachable = true
        val body = answer.second
        return when {
            answer.first == 200 && !body?.optString("transferCode").isNullOrEmpty() -> {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("kind", "locked").commit()
                ReleaseResult.Done(body!!.getString("transferCode"))
            }
            answer.first == 409 && (body?.optLong("nextMs", 0L) ?: 0L) > 0L -> ReleaseResult.TooSoon(body!!.getLong("nextMs"))
            else -> ReleaseResult.Failed.Other
        }
    }

    /** This TV's code: the start of a SHA-256 of the device id, as XXXX-XXXX. */
    private fun tvCode(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
        val hex = sha256(context.packageName + ":" + id).substring(0, 8).uppercase()
        return hex.substring(0, 4) + "-" + hex.substring(4)
    }

    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun serverUrl(context: Context): String =
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
            .getString("licence_server_url", null)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_SERVER

    /** POSTs this TV's code; the HTTP status and the JSON body (null when not JSON). */
    private fun post(context: Context, path: String): Pair<Int, JSONObject?> {
        val conn = URL(serverUrl(context) + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            val request = JSONObject().put("code", tvCode(context)).put("package", context.packageName)
            conn.outputStream.use { it.write(request.toString().toByteArray()) }
            val status = conn.responseCode
            val text = (if (status < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes().decodeToString() }
            return status to runCatching { JSONObject(text ?: "") }.getOrNull()
        } finally {
            conn.disconnect()
        }
    }
}
