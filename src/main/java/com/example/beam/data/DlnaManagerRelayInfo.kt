/*
 * Describes one relayed stream: the requester, the path, the socket and a byte count that the
 * reaper compares over time.
 */
package com.example.beam.data

import java.net.Socket
import java.util.concurrent.atomic.AtomicLong

class DlnaManagerRelayInfo(
    val id: Long,
    val ip: String,
    val path: String,
    val startedAt: Long,
    val socket: Socket,
    val agent: String
) {
    /**
     * The reaper compares this with supersededBytes to find relays that have stopped moving data.
     */
    val bytes = AtomicLong(0)

    // Set when a newer GET supersedes this relay; non-positive means not superseded.
    @Volatile
    var supersededAt: Long = 0L

    // Byte count observed at the last superseded observation, for the dormancy check.
    @Volatile
    var supersededBytes: Long = 0L
}
