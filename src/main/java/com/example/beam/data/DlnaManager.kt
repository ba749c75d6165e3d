/*
 * Runs a small media server on the phone: SSDP discovery over UDP multicast, plus an HTTP server
 * on port 8091. The HTTP server answers UPnP device and service descriptions, ContentDirectory
 * Browse calls, dashboard and link-sharing JSON, artwork and media streams. start records the
 * application context and launches daemon threads; the accept loop hands each connection to the
 * shared pool, where handle parses it into a DlnaManagerRequest and picks a route by path, method
 * and three sharing settings. Browse answers come from a catalog snapshot reused for 30 seconds.
 * Streams are served from local files or proxied from local engine processes, with each live
 * stream tracked in relays and counted byte by byte.
 */
package com.example.beam.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.wifi.WifiManager
import android.util.Base64
import android.util.LruCache
import coil.Coil
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.EpisodeEntity
import com.example.beam.data.db.MovieEntity
import com.example.beam.data.db.ShowEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONArray

object DlnaManager {

    /**
     * Cached pool: idle threads are reused and new ones are created on demand, so a long-running
     * stream holds its own thread without blocking other requests.
     */
    val pool = Executors.newCachedThreadPool(DlnaManagerThreadFactory(0))

    // Catalog snapshot served to ContentDirectory browsing, rebuilt at most every 30s.
    @Volatile var snapshot: DlnaManagerCatalog? = null
    /**
     * Time of the last rebuild in epoch milliseconds, read together with snapshot to decide
     * whether the 30-second window has passed.
     */
    @Volatile private var snapshotAt = 0L

    /**
     * Guards against a second start and ends each while (running) loop; volatile so loop threads
     * see a change made on another thread.
     */
    @Volatile var running = false
    /**
     * Application context set by start; while it is null, handlers return without answering.
     */
    var appContext: Context? = null
    /**
     * Held while the server runs so the Wi-Fi stack delivers multicast SSDP packets; it is created
     * non-reference-counted, so a single release frees it however often acquire ran.
     */
    var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Kept in fields so code outside the loops can close the listeners, which ends their blocking
     * accept and receive calls.
     */
    var httpSocket: ServerSocket? = null
    var ssdpSocket: MulticastSocket? = null

    // Dashboard asset (assets/web/dashboard.html), loaded once.
    @Volatile private var dashboardCache: ByteArray? = null

    enum class PlayerTarget { NONE, ENGINE }
    @Volatile var playerTarget = DlnaManagerPlayerTarget.NONE
    /**
     * Time of the last engine start attempt, used by ensureEngine to allow at most one attempt per
     * 20 seconds.
     */
    @Volatile private var lastEngineAttempt = 0L

    val megaStreams = AtomicInteger(0)   // MEGA engine streams in flight
    val boxStreams = AtomicInteger(0)    // seedbox engine streams in flight
    val describeHits = AtomicInteger(0)  // device description fetches
    val browseHits = AtomicInteger(0)    // ContentDirectory Browse requests

    // Active HTTP streams, keyed by a relay id. Each holds its socket and the client's user agent.
    data class RelayInfo(
        val id: Long, val ip: String, val path: String,
        val startedAt: Long, val socket: Socket, val userAgent: String,
        val bytes: AtomicLong = AtomicLong(0),
        // Byte total and time captured when a newer request from the same client for the
        // same file replaced this one.
        @Volatile var supersededBytes: Long = 0,
        @Volatile var supersededAt: Long = 0,
    )
    /**
     * Written by stream handlers and read by the sweep loop on different threads, hence a
     * concurrent map; entries leave in handleStream's finally block or when the sweep finds their
     * socket closed.
     */
    val relays = ConcurrentHashMap<Long, DlnaManagerRelayInfo>()
    /**
     * Monotonic source of relay ids, so a larger id means a later request; the superseded check in
     * handleStream relies on this ordering.
     */
    private val relaySeq = AtomicLong(0)

    // Counts the bytes written through to the client.
    class CountingOutputStream(private val out: OutputStream, private val counter: AtomicLong) : OutputStream() {
        // The counter moves only after the underlying write returns, so a write that throws is not
        // counted.
        override fun write(b: Int) { out.write(b); counter.addAndGet(1) }
        // Counts len, the bytes handed over; for example, a full 65,536-byte copy buffer adds
        // 65,536.
        override fun write(b: ByteArray, off: Int, len: Int) { out.write(b, off, len); counter.addAndGet(len.toLong()) }
        override fun flush() { out.flush() }
        override fun close() {
            // The caller owns the underlying stream.
        }
    }

    /**
     * ContentDirectory service description served as static XML; it declares exactly the four
     * actions that the /cd/control route recognises.
     */
    const val CD_SCPD = """<?xml version="1.0"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<action><name>Browse</name><argumentList>
<argument><name>ObjectID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_ObjectID</relatedStateVariable></argument>
<argument><name>BrowseFlag</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_BrowseFlag</relatedStateVariable></argument>
<argument><name>Filter</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_Filter</relatedStateVariable></argument>
<argument><name>StartingIndex</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_Index</relatedStateVariable></argument>
<argument><name>RequestedCount</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_Count</relatedStateVariable></argument>
<argument><name>SortCriteria</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_SortCriteria</relatedStateVariable></argument>
<argument><name>Result</name><direction>out</direction><relatedStateVariable>A_ARG_TYPE_Result</relatedStateVariable></argument>
<argument><name>NumberReturned</name><direction>out</direction><relatedStateVariable>A_ARG_TYPE_Count</relatedStateVariable></argument>
<argument><name>TotalMatches</name><direction>out</direction><relatedStateVariable>A_ARG_TYPE_Count</relatedStateVariable></argument>
<argument><name>UpdateID</name><direction>out</direction><relatedStateVariable>A_ARG_TYPE_UpdateID</relatedStateVariable></argument>
</argumentList></action>
<action><name>GetSearchCapabilities</name><argumentList>
<argument><name>SearchCaps</name><direction>out</direction><relatedStateVariable>SearchCapabilities</relatedStateVariable></argument>
</argumentList></action>
<action><name>GetSortCapabilities</name><argumentList>
<argument><name>SortCaps</name><direction>out</direction><relatedStateVariable>SortCapabilities</relatedStateVariable></argument>
</argumentList></action>
<action><name>GetSystemUpdateID</name><argumentList>
<argument><name>Id</name><direction>out</direction><relatedStateVariable>SystemUpdateID</relatedStateVariable></argument>
</argumentList></action>
</actionList>
<serviceStateTable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_ObjectID</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_BrowseFlag</name><dataType>string</dataType><allowedValueList><allowedValue>BrowseMetadata</allowedValue><allowedValue>BrowseDirectChildren</allowedValue></allowedValueList></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_Filter</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_Index</name><dataType>ui4</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_Count</name><dataType>ui4</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_SortCriteria</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_Result</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_UpdateID</name><dataType>ui4</dataType></stateVariable>
<stateVariable sendEvents="no"><name>SearchCapabilities</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>SortCapabilities</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="yes"><name>SystemUpdateID</name><dataType>ui4</dataType></stateVariable>
</serviceStateTable>
</scpd>"""

    /**
     * ConnectionManager service description; its two actions match the two SOAP actions the
     * /cm/control route answers.
     */
    const val CM_SCPD = """<?xml version="1.0"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<action><name>GetProtocolInfo</name><argumentList>
<argument><name>Source</name><direction>out</direction><relatedStateVariable>SourceProtocolInfo</relatedStateVariable></argument>
<argument><name>Sink</name><direction>out</direction><relatedStateVariable>SinkProtocolInfo</relatedStateVariable></argument>
</argumentList></action>
<action><name>GetCurrentConnectionIDs</name><argumentList>
<argument><name>ConnectionIDs</name><direction>out</direction><relatedStateVariable>CurrentConnectionIDs</relatedStateVariable></argument>
</argumentList></action>
</actionList>
<serviceStateTable>
<stateVariable sendEvents="yes"><name>SourceProtocolInfo</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="yes"><name>SinkProtocolInfo</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="yes"><name>CurrentConnectionIDs</name><dataType>string</dataType></stateVariable>
</serviceStateTable>
</scpd>"""

    // Lightened logo art, keyed by source URL, bounded by total byte size.
    private val lightLogos = DlnaManagerLightLogosCache(4194304)

    // Hosts from which logo art may be downloaded for lightening.
    private val logoHosts = setOf("image.tmdb.org", "")

    /**
     * Serialises ensureEngine so that concurrent stream requests trigger at most one engine start
     * at a time.
     */
    private val engineLock = Any()

    /**
     * Does nothing while already running. The stored application context outlives any activity
     * passed in. A failure creating the multicast lock is swallowed, so the servers still start.
     * Task ids 0 to 3 each get their own daemon thread, so one blocking task does not hold up the
     * others or keep the process alive.
     */
    fun start(context: Context) {
        if (running) return
        running = true
        val app = context.applicationContext
        appContext = app
        // Recorded on each fresh start, so a stop followed by a start resets it.
        startedAtMs = System.currentTimeMillis()
        runCatching {
            val wifi = app.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            multicastLock = wifi?.createMulticastLock("")?.apply { setReferenceCounted(false); acquire() }
        }
        Thread(DlnaManagerTask(0), "dlna-accept").apply { isDaemon = true }.start()
        Thread(DlnaManagerTask(1), "").apply { isDaemon = true }.start()
        Thread(DlnaManagerTask(2), "dlna-notify").apply { isDaemon = true }.start()
        Thread(DlnaManagerTask(3), "").apply { isDaemon = true }.start()
        WebStatsCollector.event("", "server started on :8091")
    }

    /**
     * Epoch milliseconds of the last start; zero until the first one.
     */
    @Volatile var startedAtMs = 0L

    // Stops the loops and closes the sockets (DlnaManagerTask id 4); a later start begins afresh.
    fun stop() = DlnaManagerTask(4).run()

    // ── SSDP discovery ───────────────────────────────────────────────────────────

    private fun usnTargets(uuid: String): List<Pair<String, String>> = listOf(
        "upnp:rootdevice" to "uuid:$uuid::upnp:rootdevice",
        "uuid:$uuid" to "uuid:$uuid",
        "urn:schemas-upnp-org:device:MediaServer:1" to "uuid:$uuid::urn:schemas-upnp-org:device:MediaServer:1",
        "urn:schemas-upnp-org:service:ContentDirectory:1" to "uuid:$uuid::urn:schemas-upnp-org:service:ContentDirectory:1",
        "urn:schemas-upnp-org:service:ConnectionManager:1" to "uuid:$uuid::urn:schemas-upnp-org:service:ConnectionManager:1",
    )

    private fun ssdpLoop() {
        runCatching {
            val socket = MulticastSocket(1900)
            socket.joinGroup(InetAddress.getByName("239.255.255.250"))
            ssdpSocket = socket
            // One 8 KiB buffer is reused for every packet. The message is copied into a String,
            // and the address and port are read, before the task is queued, so the next receive
            // cannot change what the task sees.
            val buf = ByteArray(8192)
            while (running) {
                val packet = DatagramPacket(buf, buf.size)
                socket.receive(packet)
                val message = String(packet.data, 0, packet.length, Charsets.ISO_8859_1)
                if (message.startsWith("M-SEARCH")) {
                    val address = packet.address
                    val port = packet.port
                    pool.execute { runCatching { handleMSearch(message, address, port) } }
                }
            }
        }
    }

    /**
     * Re-announces every 30 seconds, well inside the 1800-second max-age the announcements carry,
     * so control points keep the device listed. A failed send is ignored and retried on the next
     * round.
     */
    private fun notifyLoop() {
        while (running) {
            runCatching { sendNotify("ssdp:alive") }
            Thread.sleep(30_000)
        }
    }

    /**
     * Every 5 seconds drops relays whose socket is already closed, covering entries that the
     * stream handler's own removal has not yet cleared.
     */
    private fun relaySweepLoop() {
        while (running) {
            relays.values.removeIf { it.socket.isClosed }
            Thread.sleep(5_000)
        }
    }

    // Answers a discovery search with the matching device and service locations.
    fun handleMSearch(message: String, address: InetAddress, port: Int) {
        // Searches that arrive before start, or while DLNA sharing is off, are ignored silently.
        val ctx = appContext ?: return
        if (!SettingsStore.isDlnaSharingEnabled(ctx)) return
        // Takes the value after the first colon of the matching header line, trimmed; a search
        // without such a line gets no reply.
        val st = message.lines().firstOrNull { it.startsWith("", ignoreCase = true) }
            ?.substringAfter(":")?.trim() ?: return
        // Without a site-local IPv4 address there is no LOCATION to advertise, so no reply is
        // sent.
        val ip = lanAddress() ?: return
        // Keeps the targets whose notification type equals the search target, with one further ST
        // value matching all five; an unknown search target empties the list and nothing is sent.
        val targets = usnTargets(SettingsStore.dlnaUuid(ctx)).filter { st == "" || st == it.first }
        if (targets.isEmpty()) return
        runCatching {
            // A fresh unbound datagram socket sends one unicast reply per kept target to the
            // searcher's own address and port, and use closes it afterwards.
            DatagramSocket().use { s ->
                for ((nt, usn) in targets) {
                    // LOCATION points control points at the device description on port 8091, built
                    // from the current LAN address.
                    val msg = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + ip +
                            ":8091/desc.xml\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nST: " + nt + "" + usn +
                            "\r\n\r\n").toByteArray(Charsets.ISO_8859_1)
                    s.send(DatagramPacket(msg, msg.size, address, port))
                }
            }
        }
    }

    /**
     * Multicasts one NOTIFY per target, five in all, carrying the given NTS value; a TTL of 4 lets
     * the packets cross a few routers. Returns early before start or when there is no LAN address.
     */
    fun sendNotify(nts: String) {
        val ctx = appContext ?: return
        val ip = lanAddress() ?: return
        val uuid = SettingsStore.dlnaUuid(ctx)
        val ssdp = InetAddress.getByName("")
        MulticastSocket().use { s ->
            s.timeToLive = 4
            for ((nt, usn) in usnTargets(uuid)) {
                val msg = ("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\n" +
                        "LOCATION: http://" + ip + ":8091/desc.xml\r\nNT: " + nt + "" + nts +
                        "\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nUSN: " + usn + "\r\n\r\n").toByteArray(Charsets.ISO_8859_1)
                s.send(DatagramPacket(msg, msg.size, ssdp, 1900))
            }
        }
    }

    // First site-local IPv4 address of an active, non-loopback interface.
    fun lanAddress(): String? = runCatching {
        // address.size == 4 keeps only IPv4 addresses; an interface enumeration error yields null
        // instead of an exception.
        NetworkInterface.getNetworkInterfaces().asSequence()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.asSequence() }
            .firstOrNull { it.isSiteLocalAddress && it.address.size == 4 }
            ?.hostAddress
    }.getOrNull()

    // ── HTTP server ──────────────────────────────────────────────────────────────

    private fun acceptLoop() {
        // Binds port 8091 on all interfaces; reuseAddress lets a restart bind again while the old
        // socket lingers in TIME_WAIT.
        runCatching {
            val ss = ServerSocket()
            ss.reuseAddress = true
            ss.bind(InetSocketAddress(InetAddress.getByName("0.0.0.0"), 8091))
            httpSocket = ss
            while (running) {
                // A failed accept becomes null, so the loop keeps serving as long as running stays
                // true and ends once it is false.
                val client: Socket? = try { ss.accept() } catch (t: Throwable) { null }
                if (client != null) {
                    // Disables Nagle's algorithm so small XML and SOAP replies leave at once.
                    runCatching { client.tcpNoDelay = true }
                    // Each connection is handled on the pool and always closed by use, even when
                    // handle throws.
                    pool.execute { client.use { runCatching { handle(it) } } }
                }
            }
        }
        // Closes the listener however the loop ended, including when the bind itself failed.
        runCatching { httpSocket?.close() }
    }

    /**
     * Reads one line byte by byte, so nothing past the header block is buffered away from the body
     * read. Returns null only at end of stream with nothing read; a final line without LF is still
     * returned. A CR before the LF is trimmed, so "GET / HTTP/1.1" followed by CR LF gives "GET /
     * HTTP/1.1". Each byte becomes one char, so header text is read as Latin-1.
     */
    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == 10) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    // One accepted connection: answered, then closed.
    fun handleConnection(socket: Socket) = socket.use { runCatching { handle(it) } }

    /**
     * Parses one HTTP request, then takes the first route that matches, in order. Routes depend on
     * path, method and which of DLNA, dashboard and link sharing are on. Every response carries
     * Connection: close, so each connection serves exactly one request.
     */
    fun handle(socket: Socket) {
        // A client that stops sending for 30 seconds hits a read timeout, which frees the pool
        // thread.
        socket.soTimeout = 30000
        val input = socket.getInputStream()
        val requestLine = readLine(input) ?: return
        val parts = requestLine.split(" ")
        // A request line needs at least a method and a target; anything shorter is dropped without
        // a reply.
        if (parts.size < 2) return
        val headers = LinkedHashMap<String, String>()
        while (true) {
            val line = readLine(input)
            // A blank line ends the headers, and so does end of stream.
            if (line.isNullOrEmpty()) break
            val colon = line.indexOf(':')
            if (colon > 0) {
                // Names are lowercased so lookups such as content-length match any case. A
                // repeated header keeps its last value, and lines without a colon are skipped.
                headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
            }
        }
        // A missing or unparsable Content-Length means the request has no body.
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        val body = if (length > 0) {
            val buf = ByteArray(length)
            var read = 0
            // Loops because one read may return fewer bytes than asked for. An early end of stream
            // keeps only what arrived, so 40 bytes of a declared 100 decode as 40.
            while (read < length) {
                val n = input.read(buf, read, length - read)
                if (n < 0) break
                read += n
            }
            String(buf, 0, read, Charsets.UTF_8)
        } else ""
        val method = parts[0].uppercase()
        val requestPath = parts[1]
        // The parsed request travels to the route handlers in this object. The method goes in
        // mMetadataList, the full target with its query in mEmojiCharArray, the header map in
        // mRootNode and the body in mTypeface; handlers read them back by casting.
        val repo = DlnaManagerRequest()
        repo.mMetadataList = method
        repo.mEmojiCharArray = requestPath
        repo.mRootNode = headers
        repo.mTypeface = body
        val out = socket.getOutputStream()
        // Before start, no response is written at all.
        val ctx = appContext ?: return
        // Routes match on the path without its query; handlers that need query parameters read the
        // full target from the request object.
        val path = requestPath.substringBefore('?')
        // Settings are read on every request, so toggling them takes effect without restarting the
        // server.
        val dlna = SettingsStore.isDlnaSharingEnabled(ctx)
        val dashboard = SettingsStore.isWebDashboardEnabled(ctx)
        val link = SettingsStore.isLinkSharingEnabled(ctx)
        when {
            path == "/desc.xml" && dlna -> {
                // Device description: the UDN uses the stored DLNA uuid, matching the USN values
                // sent over SSDP, and the service URLs point at the control routes below.
                describeHits.incrementAndGet()
                sendXml(out, "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n<specVersion><major>1</major><minor>0</minor></specVersion>\n<device>\n<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>\n<friendlyName>Beam</friendlyName>\n<manufacturer>Beam</manufacturer>\n<modelName>Beam Media Server</modelName>\n<modelNumber>1.0</modelNumber>\n<UDN>uuid:" +
                        SettingsStore.dlnaUuid(ctx) +
                        "</UDN>\n<serviceList>\n<service>\n<serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType>\n<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>\n<SCPDURL>/cd-scpd.xml</SCPDURL>\n<controlURL>/cd/control</controlURL>\n<eventSubURL>/cd/event</eventSubURL>\n</service>\n<service>\n<serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType>\n<serviceId>urn:upnp-org:serviceId:ConnectionManager</serviceId>\n<SCPDURL>/cm-scpd.xml</SCPDURL>\n<controlURL>/cm/control</controlURL>\n<eventSubURL>/cm/event</eventSubURL>\n</service>\n</serviceList>\n</device>\n</root>")
            }
            // The static SCPD documents for the two services are served only while DLNA sharing is
            // on.
            path == "" && dlna -> sendXml(out, CD_SCPD)
            path == "" && dlna -> sendXml(out, CM_SCPD)
            path == "/cd/control" && dlna -> {
                val action = headers["soapaction"] ?: ""
                // The snapshot is loaded for every ContentDirectory action, so GetSystemUpdateID
                // reports the same UpdateID that a following Browse returns.
                val snap = catalog(ctx)
                when {
                    // SOAPACTION is matched by substring, so the quoted namespace#action form that
                    // clients send still matches; the first match in this order wins.
                    action.contains("GetSystemUpdateID") ->
                        soapResponse(out, "urn:schemas-upnp-org:service:ContentDirectory:1", "GetSystemUpdateID",
                            "" + snap.programId + "")
                    action.contains("GetSearchCapabilities") ->
                        soapResponse(out, "urn:schemas-upnp-org:service:ContentDirectory:1", "GetSearchCapabilities",
                            "<SearchCaps></SearchCaps>")
                    action.contains("GetSortCapabilities") ->
                        soapResponse(out, "urn:schemas-upnp-org:service:ContentDirectory:1", "GetSortCapabilities",
                            "<SortCaps></SortCaps>")
                    action.contains("Browse") -> {
                        browseHits.incrementAndGet()
                        handleBrowse(out, repo, snap)
                    }
                    else -> sendRaw(out, 500, "Internal Server Error", "")
                }
            }
            path == "/cm/control" && dlna -> {
                val action = headers["soapaction"] ?: ""
                when {
                    action.contains("GetProtocolInfo") ->
                        soapResponse(out, "urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo",
                            "<Source>http-get:*:*:*</Source><Sink></Sink>")
                    action.contains("GetCurrentConnectionIDs") ->
                        soapResponse(out, "urn:schemas-upnp-org:service:ConnectionManager:1", "GetCurrentConnectionIDs",
                            "<ConnectionIDs>0</ConnectionIDs>")
                    else -> sendRaw(out, 500, "Internal Server Error", "")
                }
            }
            // Event subscriptions are acknowledged with a fresh random UUID and an 1800-second
            // timeout, but nothing is stored and no events are ever sent.
            method == "SUBSCRIBE" && dlna ->
                sendRaw(out, 200, "", "" + UUID.randomUUID() + "\r\nTIMEOUT: Second-1800\r\n")
            method == "UNSUBSCRIBE" && dlna -> sendRaw(out, 200, "", "")
            // Media streams are served when either DLNA or link sharing is on; handleStream
            // receives the DLNA flag because engine-backed media is only proxied when DLNA is on.
            path.startsWith("") && (dlna || link) -> handleStream(ctx, repo, out, socket, dlna)
            path == "" && link -> {
                // The reply carries the library watch version and, under off, the drive share
                // prefixes as a JSON array.
                val version = LibraryRepository.watchVersionAtomic.get()
                val prefixes = DriveAvailability.sharePrefixes()
                sendJson(out, "" + version + ",\"off\":" + JSONArray(prefixes) + "}", false)
            }
            path == "/link.json" && link -> {
                val json = WebStatsCollector.linkJson(ctx).toString()
                // Gzip is used only when the client's Accept-Encoding mentions it, checked by
                // substring.
                val encoding = headers["accept-encoding"]
                sendJson(out, json, encoding != null && encoding.contains("gzip"))
            }
            // Artwork is needed by all three features, so any one of them enables this route.
            path.startsWith("") && (dlna || dashboard || link) -> handleArt(ctx, repo, out)
            (path == "/" || path == "/stats") && dashboard ->
                sendRaw(out, 301, "Moved Permanently", "Location: /Beam\r\n")
            (path == "/Beam" || path == "/library") && dashboard -> sendHtml(out, dashboardPage(ctx))
            path == "/stats.json" && dashboard ->
                sendJson(out, WebStatsCollector.statsJson(ctx).toString(), false)
            path == "/library.json" && dashboard -> {
                // Splits the query into name=value pairs; param returns the URL-decoded value of
                // the first pair with that name, or null.
                val query = requestPath.substringAfter('?', "").split(*charArrayOf())
                fun param(name: String): String? =
                    query.firstOrNull { it.startsWith("$name=") }
                        ?.let { URLDecoder.decode(it.removePrefix("$name="), "UTF-8") }
                val detail = param("detail")
                val show = param("show")
                // detail takes precedence over show; with neither parameter the whole library is
                // returned.
                val json = when {
                    detail != null -> WebStatsCollector.detailJson(ctx, detail, param("") == "")
                    show != null -> WebStatsCollector.showEpisodesJson(ctx, show)
                    else -> WebStatsCollector.libraryJson(ctx)
                }
                val encoding = headers["accept-encoding"]
                sendJson(out, json.toString(), encoding != null && encoding.contains("gzip"))
            }
            path == "/logs.json" && dashboard -> sendJson(out, WebStatsCollector.logsJson().toString())
            path == "/history.json" && dashboard -> sendJson(out, WebStatsCollector.historyJson(ctx).toString())
            // Control accepts only POST, and the body read earlier is passed whole to WebControl.
            path == "/control" && (dashboard || link) && method == "POST" ->
                sendJson(out, WebControl.handle(ctx, body).toString())
            else -> sendRaw(out, 404, "Not Found")
        }
        // Flushes whatever response the route wrote before use closes the socket.
        out.flush()
    }

    // Loads (at most every 30s) the catalog snapshot that ContentDirectory browsing serves.
    private fun catalog(context: Context): DlnaManagerCatalog {
        // Fast path without locking; snapshot is volatile, so a value published by another thread
        // is seen here.
        snapshot?.let { if (System.currentTimeMillis() - snapshotAt < 30000L) return it }
        // Checked again under the lock, so threads that queued behind a rebuild reuse its result
        // instead of querying the database again.
        synchronized(this) {
            snapshot?.let { if (System.currentTimeMillis() - snapshotAt < 30000L) return it }
            val dao = AppDatabase.get(context).catalogDao()
            val movies = ArrayList<MovieEntity>()
            val shows = ArrayList<ShowEntity>()
            val episodes = ArrayList<EpisodeEntity>()
            // All three sources are merged into one list per kind before sorting.
            for (source in listOf("mega", "local", "box")) {
                movies.addAll(dao.movies(source))
                shows.addAll(dao.shows(source))
                episodes.addAll(dao.episodes(source))
            }
            // Case-insensitive sort by title; episodes keep database order here, and Browse sorts
            // them by episode number later.
            movies.sortBy { it.title.lowercase() }
            shows.sortBy { it.title.lowercase() }
            // For each show, maps season number to poster URL from its JSON. Null or malformed
            // JSON gives an empty map, so one bad row does not break the snapshot.
            val posters = shows.associate { show ->
                val json = show.seasonPostersJson
                show.showKey to (if (json != null) {
                    runCatching<Map<Int, String>?> {
                        val type = object : TypeToken<Map<Int, String>>() {}.type
                        Gson().fromJson(json, type)
                    }.getOrNull() ?: emptyMap()
                } else emptyMap())
            }
            val episodesByShow = episodes.groupBy { it.showKey }
            // UpdateID is derived from the three counts and masked to a non-negative Int. For
            // example, 3 shows, 10 movies and 40 episodes give 21 + 310 + 40 = 371. Changes that
            // keep all three counts the same leave it unchanged.
            val updateId = (shows.size * 7 + movies.size * 31 + episodes.size) and 0x7fffffff
            val fresh = DlnaManagerCatalog(movies, shows, episodesByShow, posters, updateId)
            // A reader between these two writes may see the new snapshot with the old time and
            // fail the fast check. It then waits on the lock, where the updated time lets it reuse
            // this snapshot.
            snapshot = fresh
            snapshotAt = System.currentTimeMillis()
            return fresh
        }
    }

    /**
     * Answers a ContentDirectory Browse from the snapshot. Object ids form a tree: root 0, a
     * movies container and a shows container, then show, season and item ids whose keys are
     * URL-safe Base64 so they survive inside ids and URLs. BrowseMetadata describes one object and
     * BrowseDirectChildren lists its children; both are paged by StartingIndex and RequestedCount.
     * An unknown or undecodable id gets a plain 404 rather than a SOAP fault.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleBrowse(out: OutputStream, repo: DlnaManagerRequest, snap: DlnaManagerCatalog) {
        val headers = repo.mRootNode as Map<String, String>
        val body = repo.mTypeface as String
        val movies = snap.attributes as List<MovieEntity>
        val shows = snap.uniforms as List<ShowEntity>
        val episodesByShow = snap.attributeByName as Map<String, List<EpisodeEntity>>
        val seasonPosters = snap.uniformByName as Map<String, Map<Int, String>>
        // Links use the Host the client connected through, so they resolve from the client's
        // network; without a Host header the LAN address and port 8091 are used.
        val base = "http://" + (headers["host"] ?: (lanAddress() + ":8091"))

        // Builds one DIDL-Lite storage folder; the caller supplies childCount, and art, when
        // present, is added as a link built by artUrl.
        fun container(id: String, parentId: String, title: String, childCount: Int, art: String?): String {
            val sb = StringBuilder()
            sb.append("<container id=\"" + esc(id) + "\" parentID=\"" + esc(parentId) +
                    "\" restricted=\"1\" childCount=\"" + childCount + "\">")
            sb.append("<dc:title>" + esc(title) + "</dc:title>")
            sb.append("<upnp:class>object.container.storageFolder</upnp:class>")
            if (art != null) sb.append("" + esc(artUrl(base, art)) + "")
            return sb.append("</container>").toString()
        }

        // Movie item under parent m; the title gains the year in parentheses when it is known, and
        // the overview is cut to 400 characters.
        fun movieItem(movie: MovieEntity): String {
            val sb = StringBuilder()
            sb.append("<item id=\"it:" + b64(movie.mediaId) + "\" parentID=\"m\" restricted=\"1\">")
            val year = movie.year
            sb.append("<dc:title>" + esc(if (year != null) movie.title + " (" + year + ")" else movie.title) + "</dc:title>")
            sb.append("<upnp:class>object.item.videoItem.movie</upnp:class>")
            movie.posterUrl?.let { sb.append("" + esc(artUrl(base, it)) + "") }
            movie.overview?.let { sb.append("<dc:description>" + esc(it.take(400)) + "</dc:description>") }
            // protocolInfo carries the MIME type guessed from the file name and the byte size
            // taken from nodeSize.
            sb.append("<res protocolInfo=\"http-get:*:" + mime(movie.nodeName) + "" + movie.nodeSize + "\">")
            // The resource URL carries the Base64 media id, which handleStream decodes.
            sb.append(esc(base + "" + b64(movie.mediaId)))
            return sb.append("</res></item>").toString()
        }

        // Episode item whose parent is the season container for its show and season number; the
        // title uses the TMDB title and falls back to the file name.
        fun episodeItem(episode: EpisodeEntity, art: String?): String {
            val sb = StringBuilder()
            sb.append("<item id=\"it:" + b64(episode.mediaId) + "\" parentID=\"se:" + b64(episode.showKey) + ":" +
                    episode.seasonNumber + "\" restricted=\"1\">")
            val name = episode.tmdbTitle ?: episode.fileName
            val episodeNo = String.format("", episode.episodeNumber)
            sb.append("<dc:title>" + esc(episode.seasonNumber.toString() + "" + episodeNo + " " + name) + "</dc:title>")
            sb.append("<upnp:class>object.item.videoItem</upnp:class>")
            if (art != null) sb.append("" + esc(artUrl(base, art)) + "")
            episode.tmdbOverview?.let { sb.append("<dc:description>" + esc(it.take(400)) + "</dc:description>") }
            // Runtime is read as whole minutes, so 95 becomes 1 hour and 35 minutes, and seconds
            // are always 00. Without a runtime, the duration attribute is left out.
            val duration = episode.runtime?.let { runtime ->
                val minutes = runtime.toInt()
                " duration=\"" + (minutes / 60) + ":" + String.format("", minutes % 60) + ":00\""
            } ?: ""
            sb.append("<res protocolInfo=\"http-get:*:" + mime(episode.nodeName) + "" + episode.nodeSize + "\"" +
                    duration + ">")
            sb.append(esc(base + "" + b64(episode.mediaId)))
            return sb.append("</res></item>").toString()
        }

        // Uses the season poster when the show has one for that season, otherwise the show poster,
        // otherwise no art.
        fun seasonArt(showKey: String, season: Int): String? =
            seasonPosters[showKey]?.get(season) ?: shows.firstOrNull { it.showKey == showKey }?.posterUrl

        // Distinct season numbers in ascending order; a show with no episodes has no seasons.
        fun seasonsOf(showKey: String): List<Int> =
            (episodesByShow[showKey] ?: emptyList()).map { it.seasonNumber }.distinct().sorted()

        // A missing ObjectID is treated as the root.
        val objectId = soapArg(body, "ObjectID").ifEmpty { "0" }
        val flag = soapArg(body, "BrowseFlag")
        val start = soapArg(body, "StartingIndex").toIntOrNull() ?: 0
        val requested = soapArg(body, "RequestedCount").toIntOrNull() ?: 0
        // RequestedCount 0 means all, so the page is bounded only by the length of the list.
        val count = if (requested > 0) requested else Int.MAX_VALUE

        // Null marks an id that BrowseDirectChildren cannot expand, while the BrowseMetadata
        // branches return a 404 directly from inside.
        val entries: List<String>? = if (flag == "BrowseMetadata") {
            val entry = when {
                // The root reports two children, the movies and shows containers.
                objectId == "0" -> container("0", "-1", "Beam", 2, null)
                objectId == "" -> container("", "0", "Movies", movies.size, null)
                objectId == "" -> container("", "0", "TV Shows", shows.size, null)
                objectId.startsWith("") -> {
                    val showKey = unb64(objectId.removePrefix("")) ?: return sendRaw(out, 404, "Not Found", "")
                    val show = shows.firstOrNull { it.showKey == showKey } ?: return sendRaw(out, 404, "Not Found", "")
                    container(objectId, "", show.title, seasonsOf(showKey).size, show.posterUrl)
                }
                objectId.startsWith("") -> {
                    val rest = objectId.removePrefix("")
                    // Season ids keep the season number after the last colon and the show key
                    // before it; URL-safe Base64 never contains a colon, so the split is
                    // unambiguous.
                    val showKey = unb64(rest.substringBeforeLast(':')) ?: return sendRaw(out, 404, "Not Found", "")
                    val season = objectId.substringAfterLast(':').toIntOrNull()
                        ?: return sendRaw(out, 404, "Not Found", "")
                    val episodeCount = (episodesByShow[showKey] ?: emptyList()).count { it.seasonNumber == season }
                    container(objectId, "" + b64(showKey), "Season $season", episodeCount, seasonArt(showKey, season))
                }
                objectId.startsWith("") -> {
                    val mediaId = unb64(objectId.removePrefix("")) ?: return sendRaw(out, 404, "Not Found", "")
                    // An item id is looked up among movies first, then across every show's
                    // episodes.
                    val movie = movies.firstOrNull { it.mediaId == mediaId }
                    if (movie != null) {
                        movieItem(movie)
                    } else {
                        val episode = episodesByShow.values.flatten().firstOrNull { it.mediaId == mediaId }
                            ?: return sendRaw(out, 404, "Not Found", "")
                        episodeItem(episode, seasonArt(episode.showKey, episode.seasonNumber))
                    }
                }
                else -> return sendRaw(out, 404, "Not Found", "")
            }
            listOf(entry)
        } else when {
            // Root children are the two containers, each using its first sorted entry's poster as
            // art.
            objectId == "0" -> listOf(
                container("", "0", "Movies", movies.size, movies.firstOrNull()?.posterUrl),
                container("", "0", "TV Shows", shows.size, shows.firstOrNull()?.posterUrl),
            )
            objectId == "" -> movies.map { movieItem(it) }
            objectId == "" -> shows.map {
                container("" + b64(it.showKey), "", it.title, seasonsOf(it.showKey).size, it.posterUrl)
            }
            objectId.startsWith("") -> {
                val showKey = unb64(objectId.removePrefix("")) ?: return sendRaw(out, 404, "Not Found", "")
                // Builds one container per season, each with its own episode count.
                seasonsOf(showKey).map { season ->
                    val episodeCount = (episodesByShow[showKey] ?: emptyList()).count { it.seasonNumber == season }
                    container("" + b64(showKey) + ":" + season, objectId, "Season $season", episodeCount,
                        seasonArt(showKey, season))
                }
            }
            objectId.startsWith("") -> {
                val rest = objectId.removePrefix("")
                val showKey = unb64(rest.substringBeforeLast(':')) ?: return sendRaw(out, 404, "Not Found", "")
                val season = objectId.substringAfterLast(':').toIntOrNull()
                    ?: return sendRaw(out, 404, "Not Found", "")
                (episodesByShow[showKey] ?: emptyList())
                    .filter { it.seasonNumber == season }
                    .sortedBy { it.episodeNumber }
                    .map { episodeItem(it, seasonArt(showKey, season)) }
            }
            else -> null
        }

        // A children request for an id that has no child listing gets a 404.
        if (entries == null) {
            sendRaw(out, 404, "Not Found", "")
            return
        }
        // Paging example: with 50 entries, StartingIndex 20 and RequestedCount 10, the page holds
        // entries 20 to 29, NumberReturned is 10 and TotalMatches is 50. A start past the end
        // yields an empty page, not an error.
        val page = entries.drop(start).take(count)
        // The DIDL-Lite document is escaped as a whole, because Result is a string argument inside
        // the SOAP body.
        soapResponse(out, "urn:schemas-upnp-org:service:ContentDirectory:1", "Browse",
            "<Result>" +
                    esc("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
                            page.joinToString("") + "</DIDL-Lite>") +
                    "</Result><NumberReturned>" + page.size + "</NumberReturned><TotalMatches>" + entries.size +
                    "</TotalMatches><UpdateID>" + snap.programId + "</UpdateID>")
    }

    /**
     * Read from assets once and kept. If the asset cannot be read, a short placeholder page is
     * cached instead, so later requests do not retry.
     */
    private fun dashboardPage(context: Context): ByteArray =
        dashboardCache ?: (runCatching {
            context.assets.open("web/dashboard.html").use { it.readBytes() }
        }.getOrNull() ?: "<h1>dashboard asset missing</h1>".toByteArray()).also { dashboardCache = it }

    // Whether the embedded MEGA engine answers on this device.
    private fun engineUp(): Boolean = runCatching {
        // The 300 ms connect timeout keeps the probe short when nothing is listening on port 8080.
        Socket().use { it.connect(InetSocketAddress("", 8080), 300) }
        true
    }.getOrDefault(false)

    // Starts the MEGA engine if it is down, at most once every 20s.
    private fun ensureEngine(context: Context): Boolean {
        // Checked first without the lock, so the common case of a running engine costs one probe.
        if (engineUp()) return true
        synchronized(engineLock) {
            if (engineUp()) return true
            // Within 20 seconds of the last attempt, callers get false at once instead of starting
            // the engine again; a request 5 seconds after a failed start therefore gets a 503.
            if (System.currentTimeMillis() - lastEngineAttempt < 20000L) return false
            lastEngineAttempt = System.currentTimeMillis()
            // Blocks this pool thread until MegaEngine.ensureRunning finishes, still holding
            // engineLock, so concurrent callers wait for the same outcome.
            return runBlocking { MegaEngine.ensureRunning(context) }
        }
    }

    // ── small route helpers ──

    private fun artUrl(base: String, url: String): String = base + "" + Uri.encode(url)

    /**
     * URL-safe, unwrapped and unpadded, so the result can sit in a path or object id without
     * further escaping; abc, for example, encodes as YWJj.
     */
    private fun b64(s: String): String =
        Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /**
     * Any decoding failure gives null, which callers turn into a 404.
     */
    private fun unb64(s: String): String? = runCatching {
        String(Base64.decode(s, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)
    }.getOrNull()

    /**
     * Ampersand is handled first, so the entities added by later replacements are not rewritten
     * again.
     */
    private fun esc(s: String): String =
        s.replace("&", "").replace("<", "").replace(">", "").replace("\"", "&quot;").replace("'", "&apos;")

    private fun mime(name: String): String = when (name.substringAfterLast('.', name).lowercase()) {
        "" -> "video/mp4"
        "mkv" -> "video/x-matroska"
        "avi" -> "video/x-msvideo"
        "" -> "video/mp2t"
        else -> "video/*"
    }

    /**
     * Returns the trimmed first capture of the first match, or an empty string when the element is
     * absent; callers treat empty as missing.
     */
    private fun soapArg(body: String, name: String): String {
        val match = Regex("<" + name + "" + name + ">").find(body) ?: return ""
        return match.groupValues[1].trim()
    }

    /**
     * Wraps the inner arguments in a SOAP envelope whose response element is named after the
     * action and namespaced with the service type.
     */
    private fun soapResponse(out: OutputStream, serviceType: String, action: String, inner: String) {
        sendXml(out, "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n<s:Body><u:" +
                action + "" + serviceType + "\">" + inner + "" + action + "Response></s:Body>\n</s:Envelope>")
    }

    /**
     * Content-Length counts encoded bytes, not characters, so titles with non-ASCII text are sized
     * correctly.
     */
    fun sendXml(out: OutputStream, body: String) {
        val b = body.toByteArray()
        out.write("HTTP/1.1 200 OK\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nEXT:\r\nContent-Length: ${b.size}\r\n\r\n".toByteArray())
        out.write(b)
    }

    /**
     * With allowGzip, the body is compressed in memory first so Content-Length can give the
     * compressed size; the buffer starts at a quarter of the input plus 64 bytes and grows as
     * needed.
     */
    fun sendJson(out: OutputStream, body: String, allowGzip: Boolean = false) {
        var bytes = body.toByteArray()
        var gz = false
        if (allowGzip) {
            val baos = ByteArrayOutputStream(bytes.size / 4 + 64)
            // use closes the gzip stream, which writes its trailer before the bytes are taken.
            GZIPOutputStream(baos).use { it.write(bytes) }
            bytes = baos.toByteArray(); gz = true
        }
        val headers = buildString {
            append("HTTP/1.1 200 OK\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nContent-Type: application/json; charset=utf-8\r\nCache-Control: no-store\r\n")
            if (gz) append("Content-Encoding: gzip\r\n")
            append("Content-Length: ${bytes.size}\r\n\r\n")
        }.toByteArray()
        out.write(headers); out.write(bytes)
    }

    private fun sendHtml(out: OutputStream, bytes: ByteArray) {
        out.write(("HTTP/1.1 200 OK\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nContent-Type: text/html; charset=utf-8\r\nCache-Control: no-store\r\nContent-Length: " +
                bytes.size + "\r\n\r\n").toByteArray(Charsets.UTF_8))
        out.write(bytes)
    }

    /**
     * Header-only reply; extraHeaders must already end each of its lines with CRLF, because it is
     * inserted just before Content-Length.
     */
    fun sendRaw(out: OutputStream, code: Int, reason: String, extraHeaders: String = "") {
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\n" +
                extraHeaders + "Content-Length: 0\r\n\r\n").toByteArray(Charsets.UTF_8))
    }

    // ── artwork ──

    fun handleArt(context: Context, repo: DlnaManagerRequest, out: OutputStream) {
        // Art requests carry the image URL as a query parameter; a request without it gets a 404.
        val query = (repo.mEmojiCharArray as String).substringAfter('?', "").split(*charArrayOf())
        val url = query.firstOrNull { it.startsWith("") }?.let { URLDecoder.decode(it.removePrefix(""), "UTF-8") }
            ?: return sendRaw(out, 404, "Not Found", "")
        // Looks the URL up in Coil's disk cache, keyed by the URL itself; any error, or a missing
        // cache, counts as a miss.
        val cached: ByteArray? = runCatching {
            val cache = Coil.imageLoader(context).diskCache ?: return@runCatching null
            cache.openSnapshot(url)?.use { snap -> snap.data.toFile().readBytes() }
        }.getOrNull()
        // light=1 asks for the lightened version, served from the in-memory cache when present;
        // that cache is bounded to 4,194,304 bytes.
        if (query.contains("light=1")) {
            var light: ByteArray? = lightLogos.get(url)
            if (light == null) {
                val source: ByteArray? = cached ?: run {
                    val parsed = runCatching { URL(url) }.getOrNull()
                    // Downloads only over https from the listed logo hosts; any other URL leaves
                    // the source null.
                    if (parsed == null || parsed.protocol != "https" || parsed.host !in logoHosts) {
                        null
                    } else {
                        runCatching {
                            val conn = parsed.openConnection() as HttpURLConnection
                            try {
                                conn.connectTimeout = 5000
                                conn.readTimeout = 8000
                                // Any status other than 200, or a declared size above 5,000,000
                                // bytes, yields null; a missing length reads as -1 and passes this
                                // check.
                                if (conn.responseCode != 200 || conn.contentLengthLong > 5000000L) null
                                else conn.inputStream.use { it.readBytes() }
                            } finally {
                                conn.disconnect()
                            }
                        }.getOrNull()
                    }
                }
                if (source != null) {
                    // Undecodable bytes give a null bitmap and nothing is cached, so a later
                    // request tries again.
                    val bitmap = BitmapFactory.decodeByteArray(source, 0, source.size)
                    if (bitmap != null) {
                        val lightened = LogoLightener.lighten(bitmap)
                        // Each bitmap is recycled as soon as it has been used, which frees its
                        // native memory promptly.
                        bitmap.recycle()
                        // When LogoLightener returns null, the original bytes are cached and
                        // served as they are.
                        val result = if (lightened == null) {
                            source
                        } else {
                            val png = ByteArrayOutputStream(source.size * 2)
                            lightened.compress(Bitmap.CompressFormat.PNG, 100, png)
                            lightened.recycle()
                            png.toByteArray()
                        }
                        lightLogos.put(url, result)
                        light = result
                    }
                }
            }
            // If no lightened image could be made, the request falls through to the plain cached
            // answer or the redirect.
            if (light != null) {
                out.write(("HTTP/1.1 200 OK\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nContent-Type: image/png\r\nContent-Length: " +
                        light.size + "\r\n\r\n").toByteArray(Charsets.UTF_8))
                out.write(light)
                return
            }
        }
        // Cached bytes are served as image/jpeg; on a miss, the client is redirected to the source
        // URL.
        if (cached != null) {
            out.write(("HTTP/1.1 200 OK\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nContent-Type: image/jpeg\r\nContent-Length: " +
                    cached.size + "\r\n\r\n").toByteArray(Charsets.UTF_8))
            out.write(cached)
        } else {
            // CR and LF are dropped so the URL cannot add headers to the response.
            val location = url.replace("\r", "").replace("\n", "")
            out.write(("HTTP/1.1 302 Found\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\nLocation: " +
                    location + "\r\nContent-Length: 0\r\n\r\n").toByteArray(Charsets.UTF_8))
        }
    }

    // ── media streaming ──

    @Suppress("UNCHECKED_CAST")
    fun handleStream(context: Context, repo: DlnaManagerRequest, out: OutputStream, socket: Socket, dlnaEnabled: Boolean) {
        // The media id is the decoded Base64 segment of the path; an id that fails to decode gets
        // a 404.
        val requestPath = repo.mEmojiCharArray as String
        val mediaId = unb64(requestPath.substringBefore('?').removePrefix(""))
            ?: return sendRaw(out, 404, "Not Found", "")
        val headers = repo.mRootNode as Map<String, String>
        val method = repo.mMetadataList as String
        val fetchDest = headers["sec-fetch-dest"]
        // Sec-Fetch-Dest decides when it is present; otherwise an Accept header listing text/html
        // counts as a page request. Clients that send neither get the bytes.
        val wantsPage = if (fetchDest != null) fetchDest == "document" else headers["accept"]?.contains("text/html") == true
        if (method == "GET" && wantsPage) {
            // A browser navigating here gets a small player page instead of the raw bytes.
            val title = esc(mediaId.substringAfterLast('/', mediaId))
            // The video element points back at this same URL; browsers fetch media with a
            // non-document destination, so that request gets the stream.
            val src = esc(requestPath)
            val page = ("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" +
                    title +
                    "</title><link rel=\"icon\" type=\"image/svg+xml\" href=\"data:image/svg+xml,%3Csvg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 108 108'%3E%3Cdefs%3E%3ClinearGradient id='g' x1='8' y1='8' x2='100' y2='100' gradientUnits='userSpaceOnUse'%3E%3Cstop offset='0' stop-color='%231B1B2A'/%3E%3Cstop offset='1' stop-color='%2307070D'/%3E%3C/linearGradient%3E%3C/defs%3E%3Crect width='108' height='108' rx='24' fill='url(%23g)'/%3E%3Cpath d='M38,34 L38,74 M38,34 L49,34 A10,10 0 0 1 49,54 L38,54 M38,54 L50,54 A10,10 0 0 1 50,74 L38,74' fill='none' stroke='%23fff' stroke-width='9' stroke-linecap='round' stroke-linejoin='round'/%3E%3Ccircle cx='71' cy='73' r='5.5' fill='%237EA6FF'/%3E%3C/svg%3E\"><style>html,body{margin:0;height:100%;background:#000}body{display:flex;flex-direction:column}.bar{display:flex;align-items:center;gap:9px;color:#c4c6d0;font:13px system-ui;padding:10px 14px;min-width:0}.bar .logo{width:20px;height:20px;border-radius:6px;overflow:hidden;flex:none}.bar .logo svg{display:block;width:100%;height:100%}.bar .name{white-space:nowrap;overflow:hidden;text-overflow:ellipsis}video{flex:1;width:100%;min-height:0}</style></head><body><div class=\"bar\"><span class=\"logo\"><svg viewBox=\"0 0 108 108\" aria-hidden=\"true\"><defs><linearGradient id=\"blg\" x1=\"8\" y1=\"8\" x2=\"100\" y2=\"100\" gradientUnits=\"userSpaceOnUse\"><stop offset=\"0\" stop-color=\"#1B1B2A\"/><stop offset=\"1\" stop-color=\"#07070D\"/></linearGradient></defs><rect width=\"108\" height=\"108\" fill=\"url(#blg)\"/><path d=\"M38,34 L38,74 M38,34 L49,34 A10,10 0 0 1 49,54 L38,54 M38,54 L50,54 A10,10 0 0 1 50,74 L38,74\" fill=\"none\" stroke=\"#fff\" stroke-width=\"9\" stroke-linecap=\"round\" stroke-linejoin=\"round\"/><circle cx=\"71\" cy=\"73\" r=\"5.5\" fill=\"#7EA6FF\"/></svg></span><span class=\"name\">" +
                    title +
                    "</span></div><video controls preload=\"none\" playsinline src=\"" +
                    src +
                    "\"></video></body></html>").toByteArray(Charsets.UTF_8)
            sendHtml(out, page)
            return
        }
        // Every request that is not a page request, HEAD included, is registered as a relay for
        // its duration.
        val id = relaySeq.incrementAndGet()
        val info = DlnaManagerRelayInfo(
            id, socket.inetAddress?.hostAddress ?: "?", mediaId, System.currentTimeMillis(), socket,
            headers["user-agent"] ?: "",
        )
        relays[id] = info
        // Only a GET marks other relays. Each relay is marked at most once, keeping the byte count
        // and time from when it was first superseded.
        if (method == "GET") {
            // Mark earlier requests from the same client for the same file as superseded.
            val now = System.currentTimeMillis()
            for (other in relays.values) {
                if (other.id < info.id && other.ip == info.ip && other.path == info.path && other.supersededAt == 0L) {
                    other.supersededBytes = other.bytes.get()
                    other.supersededAt = now
                }
            }
        }
        // Everything written for this request, headers included, is counted into the relay's byte
        // total.
        val counting = DlnaManagerCountingOutputStream(out, info.bytes)
        try {
            when {
                mediaId.startsWith("file://") ->
                    if (isCatalogMedia(context, mediaId)) serveFile(File(Uri.parse(mediaId).path ?: ""), repo, counting)
                    else sendRaw(counting, 404, "Not Found", "")
                mediaId.startsWith("content://") -> sendRaw(counting, 404, "Not Found", "")
                // With DLNA sharing off, only catalog files are streamed; engine-backed ids get a
                // 404.
                !dlnaEnabled -> sendRaw(counting, 404, "Not Found", "")
                SeedboxManager.isBoxMediaId(mediaId) -> {
                    // isBoxMediaId is checked first, and the split gives the engine and the file
                    // path to request from it.
                    val (engine, file) = SeedboxManager.splitMediaId(mediaId)!!
                    proxyBox(context, engine, file, repo, counting)
                }
                else -> proxyMega(context, mediaId, repo, counting)
            }
        } finally {
            // Removal in finally keeps relays limited to live streams, even when the transfer
            // throws.
            relays.remove(id)
        }
    }

    // Whether the media id belongs to a movie or episode in the catalog.
    private fun isCatalogMedia(context: Context, mediaId: String): Boolean {
        // Queries the database on every file request across all three sources; any movie or
        // episode with exactly this media id matches.
        val dao = AppDatabase.get(context).catalogDao()
        return listOf("mega", "local", "box").any { source ->
            dao.movies(source).any { it.mediaId == mediaId } || dao.episodes(source).any { it.mediaId == mediaId }
        }
    }

    /**
     * Probes the engine's port with a 300 ms timeout. When nothing answers and ensureRunning also
     * fails, the client gets a 503.
     */
    fun proxyBox(context: Context, engine: SeedboxEngine, file: String, repo: DlnaManagerRequest, out: DlnaManagerCountingOutputStream) {
        val up = runCatching {
            Socket().use { it.connect(InetSocketAddress("", engine.port), 300) }
            true
        }.getOrDefault(false)
        if (!up && !engine.ensureRunning(context)) {
            sendRaw(out, 503, "Service Unavailable", "")
            return
        }
        // The counter is decremented in finally, so it stays accurate when the proxy throws.
        boxStreams.incrementAndGet()
        try {
            proxyEngine(engine.port, file, repo, out)
        } finally {
            boxStreams.decrementAndGet()
        }
    }

    /**
     * Follows the same pattern as proxyBox, for the engine on port 8080, with start attempts
     * throttled by ensureEngine.
     */
    fun proxyMega(context: Context, mediaId: String, repo: DlnaManagerRequest, out: DlnaManagerCountingOutputStream) {
        if (!ensureEngine(context)) {
            sendRaw(out, 503, "Service Unavailable", "")
            return
        }
        megaStreams.incrementAndGet()
        try {
            proxyEngine(8080, mediaId, repo, out)
        } finally {
            megaStreams.decrementAndGet()
        }
    }

    // Forwards the request to a local engine and streams its answer back with DLNA headers.
    @Suppress("UNCHECKED_CAST")
    private fun proxyEngine(port: Int, path: String, repo: DlnaManagerRequest, out: DlnaManagerCountingOutputStream) {
        // Each path segment is percent-encoded and the slashes are kept, so Shows/My Show.mkv
        // becomes Shows/My%20Show.mkv.
        val encoded = path.split("/").joinToString("/") { Uri.encode(it) }
        val conn = URL("http://127.0.0.1:" + port + "/" + encoded).openConnection() as HttpURLConnection
        val method = repo.mMetadataList as String
        // HEAD is forwarded as HEAD, and every other method becomes GET.
        conn.requestMethod = if (method == "HEAD") "HEAD" else "GET"
        conn.connectTimeout = 5000
        conn.readTimeout = 20000
        // identity keeps the upstream body unencoded, so its Content-Length and Content-Range
        // describe the bytes being relayed.
        conn.setRequestProperty("Accept-Encoding", "identity")
        (repo.mRootNode as Map<String, String>)["range"]?.let { conn.setRequestProperty("Range", it) }
        try {
            val code = conn.responseCode
            // 206 and 416 keep their status; codes outside the listed ones are passed on with the
            // reason Upstream, so a 404 becomes 404 Upstream.
            val status = when (code) {
                200 -> ""
                206 -> "206 Partial Content"
                416 -> "416 Range Not Satisfiable"
                else -> "$code Upstream"
            }
            val sb = StringBuilder("HTTP/1.1 " + status + "\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\n")
            // The content type comes from the requested path's extension, not from the upstream
            // response.
            sb.append("Content-Type: " + mime(path) + "\r\n")
            // These DLNA headers advertise byte-range seeking and the streaming transfer mode to
            // renderers.
            sb.append("Accept-Ranges: bytes\r\ncontentFeatures.dlna.org: DLNA.ORG_OP=01\r\ntransferMode.dlna.org: Streaming\r\n")
            conn.getHeaderField("Content-Length")?.let { sb.append("Content-Length: " + it + "\r\n") }
            conn.getHeaderField("Content-Range")?.let { sb.append("Content-Range: " + it + "\r\n") }
            out.write(sb.append("\r\n").toString().toByteArray(Charsets.UTF_8))
            // HEAD requests and error responses end after the headers, with no body relayed.
            if (method == "HEAD" || code >= 400) return
            val body = (if (code < 400) conn.inputStream else conn.errorStream) ?: return
            body.use { input ->
                val buf = ByteArray(65536)
                // Copies in 64 KiB chunks until upstream ends; a client disconnect surfaces as a
                // write exception and leaves through finally.
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                }
            }
        } finally {
            conn.disconnect()
        }
    }

    // Serves a local file, honouring a single byte range.
    @Suppress("UNCHECKED_CAST")
    fun serveFile(file: File, repo: DlnaManagerRequest, out: DlnaManagerCountingOutputStream) {
        // A path that is not a regular file, for example a missing file or a directory, gets a
        // 404.
        if (!file.isFile) {
            sendRaw(out, 404, "Not Found", "")
            return
        }
        val length = file.length()
        val range = (repo.mRootNode as Map<String, String>)["range"]
        var end = length - 1L
        val start: Long
        // Parses a single bytes=from-to range. On a 1000-byte file, 100-199 gives 100 to 199, 100-
        // runs to 999, and -200 gives the last 200 bytes, 800 to 999. An end past 999 is clamped
        // to 999.
        if (range != null && range.startsWith("bytes=")) {
            val bounds = range.removePrefix("bytes=").split("-")
            val from = bounds.getOrNull(0)?.toLongOrNull()
            val to = bounds.getOrNull(1)?.toLongOrNull()
            start = if (from != null) {
                if (to != null && to < end) end = to
                from
            } else if (to != null) {
                (length - to).coerceAtLeast(0L)
            } else {
                0L
            }
            // A start past the end, or at or beyond the file length, gets a 416; examples are
            // bytes=1000- on a 1000-byte file, and bytes=-0, which puts start at the length.
            if (start > end || start >= length) {
                sendRaw(out, 416, "Range Not Satisfiable", "")
                return
            }
        } else {
            start = 0L
        }
        var remaining = end - start + 1L
        // Any Range header value gives a 206 status and a Content-Range line; a value not starting
        // with bytes= covers the whole file.
        val status = if (range != null) "206 Partial Content" else ""
        val sb = StringBuilder("HTTP/1.1 " + status + "\r\nSERVER: Android UPnP/1.0 Beam/1.0\r\nConnection: close\r\n")
        sb.append("Content-Type: " + mime(file.name) + "\r\n")
        sb.append("Accept-Ranges: bytes\r\ncontentFeatures.dlna.org: DLNA.ORG_OP=01\r\ntransferMode.dlna.org: Streaming\r\n")
        // Content-Length is the size of the range, for example 100 for bytes 100 to 199.
        sb.append("Content-Length: " + remaining + "\r\n")
        if (range != null) {
            sb.append("Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n")
        }
        out.write(sb.append("\r\n").toString().toByteArray(Charsets.UTF_8))
        // HEAD gets the same headers without a body.
        if (repo.mMetadataList == "HEAD") return
        FileInputStream(file).use { input ->
            input.skip(start)
            val buf = ByteArray(65536)
            // Each read asks for at most the bytes still owed, so the copy stops exactly at end;
            // if the file shrinks meanwhile, the loop ends at end of file, short of the
            // Content-Length.
            while (remaining > 0L) {
                val n = input.read(buf, 0, minOf(65536L, remaining).toInt())
                if (n < 0) break
                out.write(buf, 0, n)
                remaining -= n.toLong()
            }
        }
    }
}
