/*
 * Reacts to ExoPlayer events for one playback session. It sets Compose state when playback starts
 * or a first frame appears. When playback ends it either advances to the next title, pops after a
 * display mode restore, or calls onPlaybackEnded. On the first READY it delays the start until any
 * display mode switch has settled. For audio renderer failures it edits the shared AudioFallback
 * state and re-prepares; every other error is logged and shown in a toast. The caller owns the
 * AtomicBoolean and AtomicReference parameters and shares them with this listener.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.example.beam.data.SettingsStore
import com.example.beam.data.WebStatsCollector
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

class PlayerListener(
    private val context: Context,
    private val firstFrameRendered: MutableState<Boolean>,
    private val playbackStarted: MutableState<Boolean>,
    private val audioFallback: AudioFallback,
    private val player: ExoPlayer,
    private val upNext: UpNextCardState,
    private val upNextLabel: String?,
    private val onPlayNext: () -> Unit,
    private val activity: Activity?,
    private val modeSwitched: AtomicBoolean,
    private val exitPopCancel: AtomicReference<(() -> Unit)?>,
    private val onPlaybackEnded: () -> Unit,
    private val startupHandled: AtomicBoolean,
    private val settleCancel: AtomicReference<(() -> Unit)?>,
    private val holdOffAudio: Boolean,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) playbackStarted.value = true
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            // Once advanced is set, later ENDED events return here, so onPlayNext is started at
            // most once per listener.
            if (upNext.advanced) return
            // Auto-advance to the next title, at most 5 times in a row.
            if (upNextLabel != null && !upNext.rejected && UpNextCardState.autoAdvanceCount < 5) {
                // The count is only incremented here. At 4 one more advance happens; at 5 ENDED
                // falls through to the exit path.
                UpNextCardState.autoAdvanceCount++
                upNext.advanced = true
                onPlayNext()
                return
            }
            // After a display mode switch, wait until the restored mode has settled before popping.
            if (modeSwitched.get() && activity != null) {
                popAfterModeRestore(activity, exitPopCancel, onPlaybackEnded)
            } else {
                onPlaybackEnded()
            }
        } else if (playbackState == Player.STATE_READY && startupHandled.compareAndSet(false, true)) {
            // First time READY: if frame-rate matching switched the display mode, start only once
            // the display has settled; otherwise start right away.
            val switchedMode = activity != null && run {
                // This runs only when activity is non-null. The frame rate comes from
                // frameRateFromVui first, then from the format's own frameRate. An unknown rate is
                // Format.NO_VALUE (-1), so fps stays null and no mode switch is tried.
                val videoFormat = player.videoFormat
                val fps = frameRateFromVui(videoFormat)
                    .takeIf { it > 0f }
                    ?: videoFormat?.frameRate?.takeIf { it > 0f }
                // matchDisplayModeToFrameRate is evaluated last, so it runs only when fps is known
                // and the setting is enabled.
                fps != null &&
                        SettingsStore.isFrameRateMatchingEnabled(context) &&
                        matchDisplayModeToFrameRate(activity!!, fps)
            }
            if (switchedMode) {
                modeSwitched.set(true)
                // playWhenReady is not set here; starting is left to startAfterDisplaySettle with
                // settleCancel. startupHandled is already true, so later READY events skip this
                // branch.
                startAfterDisplaySettle(activity!!, player, settleCancel)
            } else {
                if (holdOffAudio) {
                    // Audio was held off until now: re-enable the audio tracks.
                    val params = player.trackSelectionParameters as DefaultTrackSelector.Parameters
                    // The cast requires the player to use DefaultTrackSelector parameters; any
                    // other type throws ClassCastException here.
                    player.trackSelectionParameters = params.buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).build()
                }
                player.playWhenReady = true
            }
        }
    }

    /** Whether the unplayable Dolby Vision warning has been shown, so the toast fires only once. */
    private var unplayableWarned = false

    override fun onPlayerError(error: PlaybackException) {
        // Audio renderer failures get a retry before they are reported:
        //  • decoder errors (4001-4005) on a format FFmpeg can decode: remember the format as
        //    FFmpeg-routed and re-prepare.
        //  • audio track init failure (5001) on PCM: retry once at the same channel count, then
        //    cap the channel limit to 6 or 2 and re-prepare.
        // Anything else → say what failed.
        if (error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER) {
            // PlaybackException's decoder codes run from DECODER_INIT_FAILED (4001) through
            // DECODING_FORMAT_UNSUPPORTED (4005).
            if (error.errorCode in 4001..4005) {
                // Only failures in MediaCodecAudioRenderer supply a format here. For any other
                // renderer the format is null, and the error moves on to the channel check and
                // then the report.
                val format = (error.rendererName == "MediaCodecAudioRenderer")
                    .let { if (it) error.rendererFormat else null }
                if (format != null && MimeTypes.isAudio(format.sampleMimeType) &&
                    AudioFallbackKt.ffmpegDecodes(format.sampleMimeType!!)
                ) {
                    // For example, a 6-channel E-AC-3 track gives "audio/eac3|6", so the same
                    // codec at another channel count is learned separately.
                    val signature = "${format.sampleMimeType}|${format.channelCount}"
                    // add returns false when the signature is already known. The error then falls
                    // through and is reported, so each signature triggers at most one re-prepare.
                    if (audioFallback.ffmpegFormats.add(signature)) {
                        // A copy of the set is written with apply, so it is saved asynchronously
                        // while prepare runs.
                        audioFallback.prefs.edit()
                            .putStringSet("ffmpeg_formats", HashSet(audioFallback.ffmpegFormats))
                            .apply()
                        player.prepare()
                        WebStatsCollector.event('W', "Player", "Audio fallback after ${error.errorCodeName}")
                        return
                    }
                }
            }
            if (error.errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED) {
                // Walks the cause chain to find the AudioSink.InitializationException, whose
                // format is what the sink tried to open.
                val init = generateSequence(error.cause) { it.cause }
                    .filterIsInstance<AudioSink.InitializationException>().firstOrNull()
                // Only PCM output is retried; any other sink format goes straight to the report.
                if (init != null && init.format.sampleMimeType == MimeTypes.AUDIO_RAW) {
                    // Worked sequence for 8-channel PCM with a limit of 8. The first failure opens
                    // 8, sets outputRetried and re-prepares. The next failure caps the limit to 6,
                    // and the one after that (at 6) caps it to 2. A failure at 2 is not above 2
                    // and reaches the reset below.
                    val opened = min(init.format.channelCount, audioFallback.channelLimit)
                    if (opened > 2) {
                        if (!audioFallback.outputRetried) {
                            // First failure: retry once at the same channel count.
                            audioFallback.outputRetried = true
                        } else {
                            audioFallback.channelLimit = if (opened > 6) 6 else 2
                            // The cap is persisted under limitKey, so it outlives this session.
                            audioFallback.prefs.edit().putInt(audioFallback.limitKey, audioFallback.channelLimit).apply()
                        }
                        player.prepare()
                        WebStatsCollector.event('W', "Player", "Audio fallback after ${error.errorCodeName}")
                        return
                    }
                    // Stereo was rejected too: drop any learned channel cap.
                    if (audioFallback.channelLimit != 8) {
                        audioFallback.channelLimit = 8
                        audioFallback.prefs.edit().remove(audioFallback.limitKey).apply()
                    }
                }
            }
        }
        // Every error that is not recovered ends here. firstFrameRendered is set even though no
        // frame was drawn.
        firstFrameRendered.value = true
        WebStatsCollector.event('E', "Player", error.errorCodeName)
        // For example, ERROR_CODE_IO_NETWORK_CONNECTION_FAILED is shown as "IO NETWORK CONNECTION
        // FAILED".
        val msg = error.errorCodeName.removePrefix("ERROR_CODE_").replace('_', ' ')
        Toast.makeText(context, "Playback failed: $msg", Toast.LENGTH_LONG).show()
    }

    override fun onRenderedFirstFrame() {
        firstFrameRendered.value = true
    }

    /**
     * When no video track is selected but the media has a Dolby Vision track, the video stays
     * black while audio plays. Say so once.
     */
    override fun onTracksChanged(tracks: Tracks) {
        // The warning fires only once per listener, even if tracks change again.
        if (unplayableWarned) return
        var dvFormat: Format? = null
        for (group in tracks.groups) {
            if (group.mediaTrackGroup.type != C.TRACK_TYPE_VIDEO) continue
            // Any selected video group means video is playing, so the method returns, even if a DV
            // track appeared in an earlier group.
            if (group.isSelected) return
            for (i in 0 until group.length) {
                val format = group.mediaTrackGroup.getFormat(i)
                // If several unselected groups hold DV formats, the last one found is used.
                if (format.sampleMimeType == MimeTypes.VIDEO_DOLBY_VISION) dvFormat = format
            }
        }
        val format = dvFormat ?: return
        unplayableWarned = true
        // The codecs string "dvhe.05.06" splits into [dvhe, 05, 06], and index 1 without its
        // leading zeros gives "5". A missing codecs string or missing part gives "?".
        val layer = format.codecs?.split('.')?.getOrNull(1)?.trimStart('0') ?: "?"
        Toast.makeText(
            context,
            "Dolby Vision profile $layer isn't playable on this device (no HDR10 base layer) " +
                "— video will stay black. Try an external player for this file.",
            Toast.LENGTH_LONG
        ).show()
        // Set here as in onPlayerError, although no frame was rendered.
        firstFrameRendered.value = true
    }
}
