/*
 * Reads the video usability information (VUI) of an H.264 or HEVC stream from the sequence
 * parameter set in the format's initialization data: colour primaries, transfer, full range and,
 * from the timing info, the frame rate (H.264: time_scale / (2 * num_units_in_tick); HEVC:
 * time_scale / num_units_in_tick). Dolby Vision streams are read as their AVC or HEVC layer.
 */
package com.example.beam.ui.components

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.container.ParsableNalUnitBitArray

/** The frame rate the stream's VUI timing gives; 0 when it has none or cannot be read. */
fun frameRateFromVui(format: Format?): Float = runCatching { parseVui(format)?.fps }.getOrNull() ?: 0f

fun parseVui(format: Format?): VuiInfo? {
    format ?: return null
    val codecs = format.codecs.orEmpty()
    val hevc = when (format.sampleMimeType) {
        MimeTypes.VIDEO_H265 -> true
        MimeTypes.VIDEO_H264 -> false
        MimeTypes.VIDEO_DOLBY_VISION -> !(codecs.startsWith("dvav") || codecs.startsWith("dva1"))
        else -> return null
    }
    for (data in format.initializationData) {
        for ((start, end) in nalUnits(data)) {
            if (end - start < 3) continue
            val type = if (hevc) (data[start].toInt() shr 1) and 0x3F else data[start].toInt() and 0x1F
            if (hevc && type == 33) return hevcSpsVui(ParsableNalUnitBitArray(data, start + 2, end))
            if (!hevc && type == 7) return avcSpsVui(ParsableNalUnitBitArray(data, start + 1, end))
        }
    }
    return null
}

/** NAL units behind 00 00 01 start codes; data without a start code is one NAL unit. */
private fun nalUnits(data: ByteArray): List<Pair<Int, Int>> {
    val starts = ArrayList<Int>()
    var i = 0
    while (i + 2 < data.size) {
        if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1) {
            starts += i + 3
            i += 3
        } else i++
    }
    if (starts.isEmpty()) return listOf(0 to data.size)
    return starts.mapIndexed { n, s ->
        var e = if (n + 1 < starts.size) starts[n + 1] - 3 else data.size
        while (e > s && data[e - 1].toInt() == 0) e--
        s to e
    }
}

private fun ParsableNalUnitBitArray.ue() = readUnsignedExpGolombCodedInt()
private fun ParsableNalUnitBitArray.se() = readSignedExpGolombCodedInt()
private fun ParsableNalUnitBitArray.u32(): Long = readBits(32).toLong() and 0xFFFFFFFFL

/** aspect ratio, overscan, video signal type and chroma location, shared by both codecs. */
private fun ParsableNalUnitBitArray.vuiHead(vui: VuiInfo) {
    if (readBit() && readBits(8) == 255) skipBits(32)
    if (readBit()) skipBit()
    if (readBit()) {
        skipBits(3)
        vui.fullRange = readBit()
        if (readBit()) {
            vui.primaries = readBits(8)
            vui.transfer = readBits(8)
            skipBits(8)
        }
    }
    if (readBit()) { ue(); ue() }
}

private fun avcSpsVui(b: ParsableNalUnitBitArray): VuiInfo? {
    val profile = b.readBits(8)
    b.skipBits(16)
    b.ue()
    if (profile in intArrayOf(100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135)) {
        val chroma = b.ue()
        if (chroma == 3) b.skipBit()
        b.ue(); b.ue(); b.skipBit()
        if (b.readBit()) {
            for (i in 0 until if (chroma != 3) 8 else 12) {
                if (!b.readBit()) continue
                var last = 8
                var next = 8
                repeat(if (i < 6) 16 else 64) {
                    if (next != 0) next = (last + b.se() + 256) % 256
                    if (next != 0) last = next
                }
            }
        }
    }
    b.ue()
    when (b.ue()) {
        0 -> b.ue()
        1 -> { b.skipBit(); b.se(); b.se(); repeat(b.ue()) { b.se() } }
    }
    b.ue(); b.skipBit(); b.ue(); b.ue()
    if (!b.readBit()) b.skipBit()
    b.skipBit()
    if (b.readBit()) repeat(4) { b.ue() }
    if (!b.readBit()) return null
    val vui = VuiInfo()
    b.vuiHead(vui)
    if (b.readBit()) {
        val units = b.u32()
        val scale = b.u32()
        if (units > 0) vui.fps = scale / (2f * units)
    }
    return vui
}

private fun hevcSpsVui(b: ParsableNalUnitBitArray): VuiInfo? {
    b.skipBits(4)
    val maxSubLayersMinus1 = b.readBits(3)
    b.skipBit()
    // profile_tier_level
    b.skipBits(88 + 8)
    val subProfile = BooleanArray(maxSubLayersMinus1)
    val subLevel = BooleanArray(maxSubLayersMinus1)
    for (i in 0 until maxSubLayersMinus1) {
        subProfile[i] = b.readBit()
        subLevel[i] = b.readBit()
    }
    if (maxSubLayersMinus1 > 0) b.skipBits(2 * (8 - maxSubLayersMinus1))
    for (i in 0 until maxSubLayersMinus1) {
        if (subProfile[i]) b.skipBits(88)
        if (subLevel[i]) b.skipBits(8)
    }
    b.ue()
    if (b.ue() == 3) b.skipBit()
    b.ue(); b.ue()
    if (b.readBit()) repeat(4) { b.ue() }
    b.ue(); b.ue()
    val log2MaxPocLsb = b.ue() + 4
    val orderingAll = b.readBit()
    repeat(if (orderingAll) maxSubLayersMinus1 + 1 else 1) { b.ue(); b.ue(); b.ue() }
    repeat(6) { b.ue() }
    if (b.readBit() && b.readBit()) {
        for (sizeId in 0 until 4) {
            var matrixId = 0
            while (matrixId < 6) {
                if (!b.readBit()) b.ue() else {
                    if (sizeId > 1) b.se()
                    repeat(minOf(64, 1 shl (4 + (sizeId shl 1)))) { b.se() }
                }
                matrixId += if (sizeId == 3) 3 else 1
            }
        }
    }
    b.skipBits(2)
    if (b.readBit()) { b.skipBits(8); b.ue(); b.ue(); b.skipBit() }
    // short-term reference picture sets
    val numSets = b.ue()
    val deltaPocs = IntArray(numSets)
    for (idx in 0 until numSets) {
        if (idx != 0 && b.readBit()) {
            b.skipBit(); b.ue()
            var count = 0
            for (j in 0..deltaPocs[idx - 1]) {
                val used = b.readBit()
                if (used || b.readBit()) count++
            }
            deltaPocs[idx] = count
        } else {
            val negative = b.ue()
            val positive = b.ue()
            repeat(negative + positive) { b.ue(); b.skipBit() }
            deltaPocs[idx] = negative + positive
        }
    }
    if (b.readBit()) repeat(b.ue()) { b.skipBits(log2MaxPocLsb); b.skipBit() }
    b.skipBits(2)
    if (!b.readBit()) return null
    val vui = VuiInfo()
    b.vuiHead(vui)
    b.skipBits(3)
    if (b.readBit()) repeat(4) { b.ue() }
    if (b.readBit()) {
        val units = b.u32()
        val scale = b.u32()
        if (units > 0) vui.fps = scale.toFloat() / units
    }
    return vui
}
