/*
 * Turns JSON control requests from the embedded web server into actions: saving progress, ending
 * DLNA relay streams, driving the player, switching tracks, setting watched state and handing
 * flings to the TV UI. handle parses each request and always answers with a JSON object carrying
 * "ok" and, on failure, "err". Player work goes through transport, which posts a block to the main
 * looper and blocks the request thread on a latch until it answers. Work the UI must do is emitted
 * on events, and a fling is left in pendingFling for the UI to pick up. uiUp, set from outside,
 * decides whether UI-bound commands are accepted.
 */
package com.example.beam.data

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.example.beam.data.db.AppDatabase
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Dispatches commands that arrive over the embedded web server.
 *
 * Player operations are run on the main thread via [transport]; the request
 * thread waits for their answer.
 */
object WebControl {

    /**
     * transport posts every player block through this handler, so player calls run on the main
     * thread and never on the web server's request thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Whether the UI is currently up. [handle] consults it to tell the phone
     * whether a fling reached a running UI or had to start it.
     */
    @Volatile
    var uiUp: Boolean = false

    /**
     * The media id a phone has just asked the TV to play; [at] is when the
     * request arrived.
     */
    class Fling(val mediaId: String) { val at = System.currentTimeMillis() }
    /**
     * A StateFlow keeps only the newest value, so a second fling replaces one the UI has not
     * consumed yet. Fling does not override equals, so flinging the same media id twice still
     * emits a new value.
     */
    val pendingFling = MutableStateFlow<Fling?>(null)

    /** Requests the web server needs the TV UI to perform. */
    sealed class Event {
        // Navigation events are only emitted through navEvent, after it has checked that the UI is
        // up and a session exists.
        object Next : Event()
        object Prev : Event()
        object Stop : Event()
        /** Watched state changed in the library. */
        object LibraryChanged : Event()
        /** Re-scan. [source] is `"box"` or `"mega"`. */
        class Rescan(val source: String) : Event()
    }

    /**
     * There is no replay and tryEmit never suspends. With no collector an event is simply lost,
     * and once 16 events sit unread, further tryEmit calls return false and drop theirs.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    /** Emissions for the UI to collect. */
    val events: SharedFlow<Event> = _events

    /**
     * Answers one control request. Always returns a JSON body, so the page can
     * show the TV's own wording – including for "nothing is playing" – rather
     * than a bare HTTP status.
     */
    fun handle(context: Context, body: String): JSONObject {
        // A body that is not a JSON object becomes "bad request" instead of an exception on the
        // server thread.
        val req = runCatching { JSONObject(body) }.getOrNull() ?: return err("bad request")
        // optString yields an empty string when "action" is absent, so such a request is not
        // counted and falls through to "unknown action".
        val action = req.optString("action")
        // The page asks for tracks and progress on every poll; those would drown
        // the stats. Everything else is a command from a phone.
        if (action.isNotEmpty() && action != "tracks" && action != "progress") {
            WebStatsCollector.event("WebControl", action)
        }
        return when (action) {
            "progress" -> {
                val key = req.optString("key")
                // The -1 default makes a missing "ms" fail the check below; a missing "dur" is
                // passed on as 0.
                val ms = req.optLong("ms", -1L)
                if (key.isEmpty() || ms < 0) err("bad request") else {
                    LibraryRepository.saveProgress(context, key, ms, req.optLong("dur", 0L))
                    // Wait until the queued write has run before answering.
                    LibraryRepository.writeExecutor.submit(Runnable {}).get()
                    ok()
                }
            }

            "dlnaKill" -> {
                // Closing the relay's socket ends the stream for its client.
                val id = req.optLong("id", -1L)
                // A request without "id" looks up -1.
                val r = DlnaManager.relays[id]
                if (r == null) err("no such stream") else {
                    // A failure while closing is swallowed and the request still answers ok.
                    runCatching { r.socket.close() }
                    ok()
                }
            }

            "play" -> transport { resume(it) }

            "pause" -> transport { it.pause(); ok() }

            "toggle" -> transport { if (it.isPlaying) { it.pause(); ok() } else resume(it) }

            "seek" -> {
                val ms = req.optLong("ms", -1L)
                // A negative or missing "ms" is refused here. A relative "seekBy" is only clamped
                // later, in seekChecked.
                if (ms < 0) err("bad ms") else transport { p -> seekChecked(p, ms) }
            }

            "seekBy" -> transport { p ->
                seekChecked(p, req.optLong("ms") + p.currentPosition)
            }

            "stop" -> navEvent(Event.Stop)

            "next" -> navEvent(Event.Next)

            "prev" -> navEvent(Event.Prev)

            "rescan" -> when (val src = req.optString("source")) {
                "local" -> {
                    // Seed the progress before starting the scan so a poll does
                    // not read the previous scan's state.
                    ScanProgress.set(ScanProgress.State(true, "Starting…"))
                    // Starts the local scan immediately and answers at once; the caller polls
                    // ScanProgress to follow it.
                    ScanService.start(context)
                    ok()
                }
                // These scans are run by the UI, so it has to be up.
                "box", "mega" ->
                    if (uiUp) { _events.tryEmit(Event.Rescan(src)); ok() }
                    else err("app not open on the TV")
                else -> err("bad source")
            }

            "tracks" -> transport { p ->
                // Audio and subtitles as separate lists. `g` is the group's own
                // index, which is what the player takes back in "track".
                val groups = p.currentTracks.groups.mapIndexed { gi, g ->
                    g to gi
                }.filter {
                    // Only audio and text groups are listed. Each pair keeps the group's index in
                    // the full group list, so the "g" sent back by "track" still addresses the
                    // player's own list.
                    it.first.type == C.TRACK_TYPE_AUDIO || it.first.type == C.TRACK_TYPE_TEXT
                }
                // "off" when text is disabled outright. Otherwise it is the language of the first
                // selected text group's first format, or "not listed" when no text group is
                // selected or that format has no language.
                val chosen =
                    if (p.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))
                        "off"
                    else p.currentTracks.groups
                        .firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }
                        ?.getTrackFormat(0)?.language ?: "not listed"
                JSONObject()
                    .put("audio", JSONArray().apply {
                        groups.filter { it.first.type == C.TRACK_TYPE_AUDIO }.forEach { (g, gi) ->
                            val f = g.getTrackFormat(0)
                            // The label falls back from label to language to MIME type. An audio
                            // group with no label but language "en" shows as "en".
                            put(JSONObject()
                                .put("g", gi)
                                .put("selected", g.isSelected)
                                .put("label", f.label ?: f.language ?: f.sampleMimeType ?: "Audio"))
                        }
                    })
                    .put("captions", JSONArray().apply {
                        groups.filter { it.first.type == C.TRACK_TYPE_TEXT }.forEach { (g, gi) ->
                            val f = g.getTrackFormat(0)
                            put(JSONObject()
                                .put("g", gi)
                                .put("selected", g.isSelected)
                                .put("label", f.label ?: f.language ?: "Subtitles"))
                        }
                    })
                    .put("chosen", chosen)
            }

            "track" -> transport { p ->
                val type = when (req.optString("type")) {
                    "audio" -> C.TRACK_TYPE_AUDIO
                    "text" -> C.TRACK_TYPE_TEXT
                    else -> return@transport err("bad type")
                }
                // For text, a missing or negative "g" means "turn captions off" rather than an
                // error.
                val g = req.optInt("g", -1)
                if (type == C.TRACK_TYPE_TEXT && g < 0) {
                    // Clearing the text overrides as well as disabling the type means a later
                    // "track" call starts from no leftover caption choice.
                    p.trackSelectionParameters = (p.trackSelectionParameters as DefaultTrackSelector.Parameters).buildUpon()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                        .build()
                    ok()
                } else {
                    // getOrNull rejects an out-of-range index, and the type check stops an audio
                    // index from being used as a caption choice.
                    val group = p.currentTracks.groups.getOrNull(g)
                    if (group == null || group.type != type) err("no such track") else {
                        // The override picks the group's first track, index 0, and replaces any
                        // earlier override of the same track type.
                        p.trackSelectionParameters = (p.trackSelectionParameters as DefaultTrackSelector.Parameters).buildUpon()
                            .setOverrideForType(TrackSelectionOverride(
                                group.mediaTrackGroup,
                                ImmutableList.of(0)))
                            // An override does not undo a type that was switched off.
                            .apply {
                                if (type == C.TRACK_TYPE_TEXT)
                                    setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            }
                            .build()
                        ok()
                    }
                }
            }

            // A phone picked something to play: hand it to the UI.
            "fling" -> {
                val key = req.optString("key")
                if (key.isEmpty()) err("bad key")
                else {
                    // Set before the launch, so a UI that starts because of the intent already
                    // finds the fling waiting.
                    pendingFling.value = Fling(key)
                    // Launch the app so a backgrounded UI picks the fling up.
                    val pm = context.packageManager
                    // The TV launcher entry is tried first, then the ordinary launcher entry; if
                    // neither exists, nothing is launched but the fling stays pending.
                    val launch = pm.getLeanbackLaunchIntentForPackage(context.packageName)
                        ?: pm.getLaunchIntentForPackage(context.packageName)
                    if (launch != null) {
                        // Wake the screen if it is off.
                        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                        if (!power.isInteractive) {
                            @Suppress("DEPRECATION")
                            val lock = power.newWakeLock(
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                                "beam:flingWake")
                            // The timeout releases the lock by itself after 10 seconds; a failure
                            // to acquire it is ignored.
                            runCatching { lock.acquire(10_000) }
                        }
                        // NEW_TASK is needed to start an activity from a non-activity context;
                        // SINGLE_TOP reuses the activity if it is already on top instead of
                        // stacking another.
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        runCatching { context.startActivity(launch) }
                    }
                    // starting is true when no UI was up, telling the phone the app had to be
                    // launched for this fling.
                    ok().put("starting", !uiUp)
                }
            }

            "watched" -> {
                val key = req.optString("key")
                // "Set" rather than "toggle".
                val set = req.optBoolean("watched")
                if (key.isEmpty()) err("bad key") else {
                    // A missing "watched" reads as false, so it clears the watched state.
                    if (set) LibraryRepository.markWatched(context, key, 0)
                    else LibraryRepository.clearWatch(context, key)
                    // LibraryChanged is emitted only after the no-op task on writeExecutor has
                    // run, so the UI reloads after the write was submitted.
                    LibraryRepository.writeExecutor.submit(Runnable {}).get()
                    _events.tryEmit(Event.LibraryChanged)
                    ok()
                }
            }

            // Every episode of a show at once; the key is "<library>::<show>".
            "watchedShow" -> {
                val key = req.optString("key")
                val set = req.optBoolean("watched")
                if (!key.contains("::")) err("bad key") else {
                    // The library is the part before "::", and episodes are kept only if their
                    // showKey equals the whole key. For "lib::Show", episodes("lib") is filtered
                    // to showKey "lib::Show".
                    val ids = AppDatabase.get(context).catalogDao()
                        .episodes(key.substringBefore("::"))
                        .filter { it.showKey == key }.map { it.mediaId }
                    // When nothing matches, nothing is written and no event is emitted.
                    if (ids.isEmpty()) err("no episodes") else {
                        if (set) LibraryRepository.markManyWatched(context, ids)
                        else LibraryRepository.clearManyWatch(context, ids)
                        LibraryRepository.writeExecutor.submit(Runnable {}).get()
                        _events.tryEmit(Event.LibraryChanged)
                        ok().put("episodes", ids.size)
                    }
                }
            }

            else -> err("unknown action")
        }
    }

    /** A navigation command: must reach the TV UI and must find something playing. */
    fun navEvent(event: Event): JSONObject = when {
        // The UI check comes first, so a closed app is reported even when a session also exists.
        !uiUp -> err("app not open on the TV")
        WebPlaybackStatus.session == null -> err("nothing playing")
        else -> { _events.tryEmit(event); ok() }
    }

    fun ok(): JSONObject = JSONObject().put("ok", true)
    /**
     * Every failure uses this shape, with ok false and the TV's own wording in "err".
     */
    fun err(m: String): JSONObject = JSONObject().put("ok", false).put("err", m)

    /**
     * Finds the node behind [mediaId], first among the movies, then among the
     * episodes of every show.
     */
    fun resolveNode(
        mediaId: String, movies: List<List<Movie>>, shows: List<List<TvShow>>,
    ): MegaNode? {
        // The first match wins, and movies are searched before episodes. mediaId is computed for
        // every item on each call, so the cost grows with the whole library.
        for (group in movies) {
            val movie = group.firstOrNull { LibraryRepository.mediaId(it.megaNode) == mediaId }
            if (movie != null) return movie.megaNode
        }
        for (group in shows) {
            for (show in group) {
                for (season in show.seasons) {
                    val episode = season.episodes
                        .firstOrNull { LibraryRepository.mediaId(it.megaNode) == mediaId }
                    if (episode != null) return episode.megaNode
                }
            }
        }
        return null
    }

    /**
     * Runs [block] against the live player on the main thread and waits up to
     * 600 ms for the answer. If the session changed meanwhile, or the player
     * threw or did not answer in time, says so instead.
     */
    fun transport(block: (ExoPlayer) -> JSONObject): JSONObject {
        // The session is captured here and compared again on the main thread. Commands against a
        // session that has since been replaced fail rather than reach the new player.
        val s = WebPlaybackStatus.session
            ?: return err("nothing playing")
        // The one-element array carries the answer from the main thread back. countDown followed
        // by a successful await makes the write visible to this thread.
        val result = arrayOfNulls<JSONObject>(1)
        val done = CountDownLatch(1)
        mainHandler.post {
            // Re-check on the main thread: the session may have ended meanwhile.
            result[0] = runCatching {
                // Anything block throws, including a failed Parameters cast in "track", is
                // reported as "player busy".
                if (WebPlaybackStatus.session != s) err("nothing playing") else block(s.player)
            }.getOrElse { err("player busy") }
            done.countDown()
        }
        // On timeout the posted block is not cancelled. It may still run and change the player
        // later, but its answer is discarded.
        if (!done.await(600, TimeUnit.MILLISECONDS)) return err("player busy")
        return result[0] ?: err("player busy")
    }

    /** Starts playback unless the player is still starting (audio still disabled). */
    private fun resume(p: ExoPlayer): JSONObject =
        if (p.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO)) {
            // Disabled audio is taken to mean the player is still starting, so play is refused
            // rather than issued.
            err("still starting")
        } else {
            p.play()
            ok()
        }

    /**
     * Seeks to [ms], clamped to the known duration, unless the player is still
     * starting (audio still disabled).
     */
    private fun seekChecked(p: ExoPlayer, ms: Long): JSONObject =
        if (p.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO)) {
            err("still starting")
        } else {
            val duration = p.duration
            // With a duration of 60000, ms 75000 seeks to 60000. An unknown duration, which is
            // C.TIME_UNSET and negative, only clamps at 0. A seekBy of -30000 at position 10000
            // asks for -20000 and lands at 0.
            p.seekTo(if (duration > 0) ms.coerceIn(0, duration) else ms.coerceAtLeast(0))
            ok()
        }
}
