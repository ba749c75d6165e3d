/*
 * Adds every transferred byte to streamBytes. Bytes from URIs on port 8080, or on a port that
 * SeedboxManager.forPort recognises, also go to playerHandleBytes. That counter resets to zero
 * whenever such a transfer starts, so it holds only the current matching transfer, while
 * streamBytes keeps growing.
 */
package com.example.beam.ui.components

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.example.beam.data.SeedboxManager
import java.util.concurrent.atomic.AtomicLong

class ByteCountingTransferListener(
    private val playerHandleBytes: AtomicLong,
    private val streamBytes: AtomicLong
) : TransferListener {
    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Uri.getPort is -1 when the URI has no explicit port, so such URIs match only if
        // forPort(-1) is non-null.
        if (dataSpec.uri.port == 8080 || SeedboxManager.forPort(dataSpec.uri.port) != null)
            playerHandleBytes.set(0L)
    }
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        // Counts bytes from every source, whatever its port or network flag.
        streamBytes.addAndGet(bytesTransferred.toLong())
        if (dataSpec.uri.port == 8080 || SeedboxManager.forPort(dataSpec.uri.port) != null)
            playerHandleBytes.addAndGet(bytesTransferred.toLong())
    }
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}
}
