/*
 * Runs one of DlnaManager's background loops, chosen by the constructor id, and shares state only
 * through DlnaManager's fields. The running flag gates every loop. The HTTP and SSDP sockets are
 * published there so that shutdown can close them. The reaper reads relays. Shutdown clears
 * running first, so each loop exits at its next check or when its closed socket throws.
 */
package com.example.beam.data

import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.ServerSocket

/**
 * Background work of [DlnaManager], selected by id:
 *  0: HTTP accept loop on port 8091
 *  1: SSDP listener on 239.255.255.250:1900 answering M-SEARCH requests
 *  2: periodic SSDP NOTIFY alive/byebye announcer
 *  3: reaper closing superseded relays that stopped transferring
 *  4: shutdown of sockets, multicast lock and state
 */
class DlnaManagerTask(private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                try {
                    // Published before accepting, so shutdown can close it; accept then throws and
                    // the loop ends because running is already cleared.
                    val ss = ServerSocket(8091).also { DlnaManager.httpSocket = it }
                    while (DlnaManager.running) {
                        val client = try {
                            ss.accept()
                        } catch (_: Exception) {
                            if (!DlnaManager.running || ss.isClosed) break
                            continue
                        }
                        // Each connection runs on the pool, so a slow client never blocks later
                        // accepts.
                        DlnaManager.pool.execute { DlnaManager.handleConnection(client) }
                    }
                } catch (_: Exception) {
                }
                return
            }

            1 -> {
                val group = InetAddress.getByName("239.255.255.250")
                while (DlnaManager.running) {
                    var current: MulticastSocket? = null
                    try {
                        // Created unbound so reuseAddress is set before bind, which lets other
                        // SSDP listeners share port 1900.
                        val ms = MulticastSocket(null).also { current = it }.apply {
                            reuseAddress = true
                            bind(InetSocketAddress(1900))
                        }
                        var joined = false
                        val ifs = NetworkInterface.getNetworkInterfaces()
                        while (ifs.hasMoreElements()) {
                            val ni = ifs.nextElement()
                            // Only up, non-loopback, multicast-capable interfaces are joined, and
                            // a failed join on one of them is ignored.
                            if (!ni.isUp || ni.isLoopback || !ni.supportsMulticast()) continue
                            try {
                                ms.joinGroup(InetSocketAddress(group, 1900), ni)
                                joined = true
                            } catch (_: Throwable) {
                            }
                        }
                        // With no interface joined, the socket is closed and the whole setup is
                        // retried after 10 seconds.
                        if (!joined) {
                            ms.close()
                            Thread.sleep(10_000)
                            continue
                        }

                        DlnaManager.ssdpSocket = ms
                        val buf = ByteArray(2048)
                        while (DlnaManager.running) {
                            val pkt = DatagramPacket(buf, buf.size)
                            ms.receive(pkt)
                            // ISO-8859-1 maps each byte to one char, so decoding never fails;
                            // datagrams over 2048 bytes arrive truncated.
                            val raw = String(pkt.data, 0, pkt.length, Charsets.ISO_8859_1)
                            if (raw.startsWith("M-SEARCH")) {
                                DlnaManager.handleMSearch(raw, pkt.address, pkt.port)
                            }
                        }
                    } catch (e: Exception) {
                        // A receive error after shutdown ends the listener; otherwise setup
                        // restarts after 10 seconds.
                        runCatching { current?.close() }
                        if (!DlnaManager.running) break
                        Thread.sleep(10_000)
                    }
                }
                return
            }

            2 -> {
                Thread.sleep(3_000)
                // Starts at 900 so the first enabled tick announces at once; it rises about once a
                // second, so alive repeats about every 900 ticks, e.g. at tick 0 and again at tick
                // 900.
                var aliveCountdown = 900
                var wasEnabled = false
                while (DlnaManager.running) {
                    val ctx = DlnaManager.appContext
                    val enabled = ctx != null && SettingsStore.isDlnaSharingEnabled(ctx)
                    // A switch from disabled to enabled also announces immediately, whatever the
                    // counter is.
                    if (enabled && (!wasEnabled || aliveCountdown >= 900)) {
                        try {
                            DlnaManager.sendNotify("ssdp:alive")
                        } catch (_: Throwable) {
                        }
                        aliveCountdown = 0
                    }
                    // byebye goes out once, on the switch to disabled, not on every disabled tick.
                    if (!enabled && wasEnabled) {
                        try {
                            DlnaManager.sendNotify("ssdp:byebye")
                        } catch (_: Throwable) {
                        }
                    }
                    if (aliveCountdown < 900) aliveCountdown++
                    wasEnabled = enabled
                    if (!DlnaManager.running) break
                    Thread.sleep(1_000)
                }
                return
            }

            3 -> {
                while (DlnaManager.running) {
                    try {
                        Thread.sleep(1_000)
                    } catch (e: Throwable) {
                        Unit
                    }
                    val nowReap = System.currentTimeMillis()
                    for (info in DlnaManager.relays.values) {
                        val since = info.supersededAt
                        // Skips relays that are not superseded or were superseded less than 5
                        // seconds ago, e.g. one superseded at 10000 ms is first checked at 15000
                        // ms or later.
                        if (since <= 0L || nowReap - since < 5000L) continue
                        val bytesNow = info.bytes.get()
                        // If the byte count did not change since the last look, the relay is idle,
                        // so it is unmarked and its socket closed. Otherwise the new count and
                        // time start another 5-second wait.
                        if (bytesNow == info.supersededBytes) {
                            info.supersededAt = -1L
                            runCatching { info.socket.close() }
                            WebStatsCollector.event(
                                "Dlna",
                                "reaped parked stream from ${info.ip} (${info.path.substringAfterLast('/', info.path)})"
                            )
                        } else {
                            info.supersededBytes = bytesNow
                            info.supersededAt = nowReap
                        }
                    }
                }
                return
            }

            4 -> {
                // Makes shutdown run once; later calls return at once.
                if (!DlnaManager.running) return
                // Cleared first, so the loops stop at their next check as their sockets close.
                DlnaManager.running = false
                // Each step is wrapped so one failure never skips the rest; byebye goes out before
                // the sockets close.
                runCatching { DlnaManager.sendNotify("ssdp:byebye") }
                runCatching { DlnaManager.httpSocket?.close() }
                runCatching { DlnaManager.ssdpSocket?.close() }
                runCatching { DlnaManager.multicastLock?.release() }
                DlnaManager.multicastLock = null
                DlnaManager.httpSocket = null
                DlnaManager.ssdpSocket = null
                DlnaManager.snapshot = null
                DlnaManager.appContext = null
                DlnaManager.startedAtMs = 0L
                DlnaManager.relays.clear()
                return
            }

            5 -> {
                return
            }

            else -> return
        }
    }
}
