/*
 * Wraps an output stream and adds every byte written to a shared atomic counter, after the
 * delegate write returns; flush and close pass straight through.
 */
package com.example.beam.data

import java.io.OutputStream
import java.util.concurrent.atomic.AtomicLong

class DlnaManagerCountingOutputStream(
    val delegate: OutputStream,
    val counter: AtomicLong
) : OutputStream() {
    override fun write(b: Int) {
        delegate.write(b)
        counter.incrementAndGet()
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        delegate.write(b, off, len)
        counter.addAndGet(len.toLong())
    }

    override fun flush() {
        delegate.flush()
    }

    override fun close() {
        delegate.close()
    }
}
