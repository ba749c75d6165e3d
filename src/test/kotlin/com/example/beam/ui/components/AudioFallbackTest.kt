package com.example.beam.ui.components

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class AudioFallbackTest {
    @Test
    fun fivePointOneFoldsToStereoWithItsPowerKeptAtOne() {
        val m = AudioFallbackKt.downmixMatrix(6, 2)!!
        // Left gets front left, centre and surround left, scaled by 1/sqrt(2); LFE is dropped.
        assertEquals(0.7071f, m[0 * 2 + 0], 1e-3f)
        assertEquals(0.5f, m[2 * 2 + 0], 1e-3f)
        assertEquals(0f, m[3 * 2 + 0], 0f)
        assertEquals(0.5f, m[4 * 2 + 0], 1e-3f)
        assertEquals(0f, m[5 * 2 + 0], 0f)
        // Stereo input or an unsupported target has no matrix.
        assertNull(AudioFallbackKt.downmixMatrix(2, 2))
        assertNull(AudioFallbackKt.downmixMatrix(6, 4))
    }

    @Test
    fun theProcessorDownmixesOnlyAboveTheChannelLimitAndClips() {
        var limit = 8
        val processor = DownmixAudioProcessor { limit }
        val six = AudioProcessor.AudioFormat(48000, 6, C.ENCODING_PCM_16BIT)
        assertEquals(AudioProcessor.AudioFormat.NOT_SET, processor.configure(six))
        limit = 2
        assertEquals(AudioProcessor.AudioFormat(48000, 2, C.ENCODING_PCM_16BIT), processor.configure(six))
        processor.flush()
        // One frame: loud front left, centre and surround left.
        val input = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder())
        shortArrayOf(30000, 0, 30000, 0, 30000, 0).forEach { input.putShort(it) }
        input.flip()
        processor.queueInput(input)
        val out = processor.output
        val left = out.short
        val right = out.short
        // 30000 * (0.7071 + 0.5 + 0.5) overflows and is clipped; the right side gets centre only.
        assertArrayEquals(shortArrayOf(32767, 15000), shortArrayOf(left, right))
    }
}
