/*
 * Probes a media file's tracks through Media3's MetadataRetriever and turns the first video track,
 * up to three audio tracks and the text-track count into short display labels. The labels are
 * collected in a Result, which toEntity turns into an AnalysisEntity for caching; fingerprint
 * builds the key that decides when that cache is stale. specTokens and heroBadge read such cached
 * entities back and format them for display. probe blocks its calling thread while it waits for
 * extraction, up to 30 seconds.
 */
package com.example.beam.data

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.MetadataRetriever
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import com.example.beam.data.db.AnalysisEntity
import com.example.beam.ui.components.frameRateFromVui
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Reads a media file's track metadata with Media3's [MetadataRetriever] and renders the
 * result as display labels.
 */
object MediaAnalyzer {

    /**
     * What invalidates a cached analysis: the modification time and the file name.
     */
    fun fingerprint(fileName: String, modified: Long): String = "$modified:$fileName"

    /**
     * Probes the media at [uri]. [fileName] is searched for Atmos and FEL/MEL hints that the
     * tracks themselves don't carry. Returns an empty result if the metadata can't be read
     * within 30 seconds.
     */
    fun probe(context: ScanService, uri: String, fileName: String): Result {
        val item = MediaItem.fromUri(uri)

        // The extractor factory set up here reaches MetadataRetriever only through the media
        // source factory built on the next line.
        val extractors = DefaultExtractorsFactory().apply { setMp4ExtractorFlags(6) }
        val mediaSourceFactory = DefaultMediaSourceFactory(context, extractors)

        // These locals start as null, meaning unknown, and only the first video track group fills
        // the video fields.
        var videoCodec: String? = null
        var width: Int? = null
        var height: Int? = null
        var frameRate: Float? = null
        var hdrType: String? = null
        val audioTracks = ArrayList<String>()
        var subtitles = 0

        val future = MetadataRetriever.retrieveMetadata(mediaSourceFactory, item)
        val tracks = try {
            // This blocks the caller. A timeout, an interruption and an extraction error all land
            // in the catch, which cancels the retrieval and returns a Result with every label null
            // and zero subtitles.
            future.get(30, TimeUnit.SECONDS)
        } catch (e: Exception) {
            future.cancel(true)
            return Result(null, null, null, null, null, null, 0)
        }
        for (g in 0 until tracks.length) {
            val group = tracks[g]
            // Only the first format of each group is read, and a group whose format has no sample
            // MIME type is skipped.
            val f = group.getFormat(0)
            val mime = f.sampleMimeType ?: continue
            when (MimeTypes.getTrackType(mime)) {
                C.TRACK_TYPE_VIDEO -> if (videoCodec == null) {
                    videoCodec = when (mime) {
                        // With a Dolby Vision MIME type, the codec string tells the base layer:
                        // "dvav" or "dva1" gives H.264, and anything else, including a null codec
                        // string, gives HEVC.
                        MimeTypes.VIDEO_DOLBY_VISION ->
                            if (f.codecs?.startsWith("dvav") == true || f.codecs?.startsWith("dva1") == true) "H.264" else "HEVC"
                        MimeTypes.VIDEO_H265 -> "HEVC"
                        MimeTypes.VIDEO_H264 -> "H.264"
                        MimeTypes.VIDEO_AV1 -> "AV1"
                        MimeTypes.VIDEO_VP9 -> "VP9"
                        MimeTypes.VIDEO_MPEG2 -> "MPEG-2"
                        else -> mime.removePrefix("video/").uppercase()
                    }
                    // Non-positive sizes, such as Media3's Format.NO_VALUE of -1, become null.
                    width = f.width.takeIf { it > 0 }
                    height = f.height.takeIf { it > 0 }
                    // Prefer the frame rate from the VUI timing info, else the container's.
                    frameRate = frameRateFromVui(f)?.takeIf { it > 0f }
                        ?: f.frameRate.takeIf { it > 0f }
                    hdrType = if (mime == MimeTypes.VIDEO_DOLBY_VISION) {
                        // The profile comes from the codec string, and the zero before it is
                        // optional. For example, "dvhe.07.06" gives 7 and "dvh1.08.06" gives 8.
                        val profile = f.codecs?.let { dvCodecProfile.find(it)?.groupValues?.get(1)?.toIntOrNull() }
                        // FEL/MEL isn't in the codec string; for profile 7 the file name is the
                        // only hint.
                        val felMel = if (profile == 7) felMelInName.find(fileName)?.value?.uppercase() else null
                        // For example, profile 7 in a file named "Movie.DV.FEL.mkv" gives "Dolby
                        // Vision (P7 FEL)". With no codec string, the result is just "Dolby
                        // Vision".
                        val detail = listOfNotNull(profile?.let { "P$it" }, felMel).joinToString(" ")
                        if (detail.isBlank()) "Dolby Vision" else "Dolby Vision ($detail)"
                    } else when (f.colorInfo?.colorTransfer) {
                        C.COLOR_TRANSFER_ST2084 -> "HDR10"
                        C.COLOR_TRANSFER_HLG -> "HLG"
                        else -> null
                    }
                }
                // Up to three audio tracks are listed.
                C.TRACK_TYPE_AUDIO -> if (audioTracks.size < 3) {
                    val ch = f.channelCount
                    // The file-name hint only changes the TrueHD and E-AC-3 labels. The E-AC-3 JOC
                    // type is labelled Atmos no matter what the file is called.
                    val atmos = atmosInName.containsMatchIn(fileName)
                    val name = when (mime) {
                        MimeTypes.AUDIO_TRUEHD -> if (atmos) "TrueHD Atmos" else "TrueHD"
                        MimeTypes.AUDIO_E_AC3 -> if (atmos) "DD+ Atmos" else "DD+"
                        MimeTypes.AUDIO_E_AC3_JOC -> "DD+ Atmos"
                        MimeTypes.AUDIO_AC3 -> "DD"
                        MimeTypes.AUDIO_DTS -> "DTS"
                        MimeTypes.AUDIO_DTS_HD -> "DTS-HD"
                        MimeTypes.AUDIO_AAC -> "AAC"
                        MimeTypes.AUDIO_OPUS -> "Opus"
                        MimeTypes.AUDIO_MPEG -> "MP3"
                        MimeTypes.AUDIO_RAW -> "PCM"
                        MimeTypes.AUDIO_FLAC -> "FLAC"
                        else -> mime.removePrefix("audio/").uppercase()
                    }
                    // For example, 6 channels give "5.1" and 3 give "3ch". A count of zero or less
                    // adds no channel token, so the label is just the codec name.
                    val channels = when (ch) {
                        1 -> "1.0"
                        2 -> "2.0"
                        6 -> "5.1"
                        8 -> "7.1"
                        7 -> "6.1"
                        else -> if (ch > 0) "${ch}ch" else null
                    }
                    val label = listOfNotNull(name, channels).joinToString(" ")
                    audioTracks.add(label)
                }
                // Text tracks are counted without any cap.
                C.TRACK_TYPE_TEXT -> subtitles++
            }
        }

        return Result(
            videoCodec = videoCodec,
            width = width,
            height = height,
            frameRate = frameRate,
            hdrType = hdrType,
            audio = audioTracks.distinct().joinToString(", ").ifBlank { null },
            subtitleCount = subtitles,
        )
    }

    class Result(
        val videoCodec: String?,
        val width: Int?,
        val height: Int?,
        val frameRate: Float?,
        val hdrType: String?,
        /** Audio tracks (up to three), each as codec name plus channel layout, e.g.
         *  `"DD+ Atmos 5.1, AAC 2.0"`. Null if no audio track was found. */
        val audio: String?,
        val subtitleCount: Int,
    ) {
        /** Converts this result to a cached analysis for [mediaId] under [fingerprint]. */
        fun toEntity(mediaId: String, fingerprint: String) = AnalysisEntity(
            mediaId,
            fingerprint,
            2,
            System.currentTimeMillis(),
            videoCodec,
            width,
            height,
            frameRate,
            hdrType,
            audio,
            subtitleCount,
        )

        /**
         * Equality covers all seven fields, so two probes of the same file compare equal even
         * though toEntity stamps each with a different time.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Result) return false

            if (videoCodec != other.videoCodec) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (frameRate != other.frameRate) return false
            if (hdrType != other.hdrType) return false
            if (audio != other.audio) return false
            if (subtitleCount != other.subtitleCount) return false

            return true
        }

        /**
         * Every field from equals is mixed in with the multiplier 31, and a null field adds 0, so
         * equal results always have the same hash.
         */
        override fun hashCode(): Int {
            var result = videoCodec?.hashCode() ?: 0
            result = 31 * result + (width?.hashCode() ?: 0)
            result = 31 * result + (height?.hashCode() ?: 0)
            result = 31 * result + (frameRate?.hashCode() ?: 0)
            result = 31 * result + (hdrType?.hashCode() ?: 0)
            result = 31 * result + (audio?.hashCode() ?: 0)
            result = 31 * result + subtitleCount.hashCode()
            return result
        }

        override fun toString(): String =
            "Result(videoCodec=$videoCodec, width=$width, height=$height, frameRate=$frameRate, hdrType=$hdrType, audio=$audio, subtitleCount=$subtitleCount)"
    }

    /**
     * Dolby Vision profile number from the codec string, and FEL/MEL as standalone tokens in
     * a file name (case-insensitive).
     */
    private val dvCodecProfile = Regex("dv(?:he|h1|av|a1)\\.0?(\\d+)")
    /**
     * The lookarounds need a non-alphanumeric neighbour or the end of the string on each side.
     * "Movie.FEL.mkv" matches, but "FELIX" does not.
     */
    private val felMelInName = Regex("(?i)(?<![a-z0-9])(fel|mel)(?![a-z0-9])")

    /**
     * "Atmos" as a standalone token in a file name (case-insensitive).
     */
    private val atmosInName = Regex("(?i)(?<![a-z0-9])atmos(?![a-z0-9])")

    /**
     * Renders a cached analysis as display tokens: HDR type, codec, resolution, frame rate,
     * audio and subtitle count.
     */
    fun specTokens(entity: AnalysisEntity): List<String> {
        // For example, the tokens might be "HDR10", "HEVC", "3840×2160", "23.976 fps", "DD+ Atmos
        // 5.1", "2 subs", in that fixed order, with absent values left out.
        return buildList {
            entity.hdrType?.let { add(it) }
            entity.videoCodec?.let { add(it) }
            // Both sizes must be present and positive, or no resolution token is added.
            if (entity.width != null && entity.height != null && entity.width > 0 && entity.height > 0) {
                add("${entity.width}×${entity.height}")
            }
            if (entity.frameRate != null && entity.frameRate > 0f) {
                add("${fpsLabel(entity.frameRate!!)} fps")
            }
            entity.audio?.let { add(it) }
            if (entity.subtitleCount > 0) {
                val count = entity.subtitleCount
                add(if (count == 1) "1 sub" else "$count subs")
            }
        }
    }

    /**
     * Builds a short badge from a resolution tier, DV or HDR, and Atmos. For example, width 3840,
     * "Dolby Vision (P8)" and "TrueHD Atmos 7.1" give "4K DV Atmos". If none of them applies, it
     * returns null.
     */
    fun heroBadge(entity: AnalysisEntity): String? {
        val parts = buildList {
            val w = entity.width
            when {
                // Only the width decides the tier: 3840 gives 4K, 1920 gives 1080p, 1280 gives
                // 720p, and anything below 1200 adds nothing.
                w != null && w >= 3000 -> add("4K")
                w != null && w >= 1800 -> add("1080p")
                w != null && w >= 1200 -> add("720p")
            }

            val hdrType = entity.hdrType
            if (hdrType != null) {
                // Any other HDR type, HLG included, shows as "HDR".
                add(if (hdrType.startsWith("Dolby Vision")) "DV" else "HDR")
            }

            val audio = entity.audio
            // This is a case-sensitive substring check on the joined audio string, so an Atmos
            // label on any listed track counts.
            if (audio != null && audio.contains("Atmos")) {
                add("Atmos")
            }
        }
        return parts.joinToString(" ").takeIf { it.isNotBlank() }
    }

    fun fpsLabel(fps: Float): String {
        // Whole numbers print with no decimals, so 24.0 gives "24". Other rates are rounded to
        // three decimals, and trailing zeros and the dot are trimmed, so 29.97 gives "29.970" and
        // then "29.97".
        return if (fps % 1f == 0f) fps.toInt().toString() else String.format(Locale.US, "%.3f", fps).trimEnd('0').trimEnd('.')
    }
}
