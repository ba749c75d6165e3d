/*
 * STAND-IN for MEGA S4, MEGA's S3-compatible object storage, which cannot be reached here:
 * S3Proxy (org.gaul:s3proxy, its jar-with-dependencies, run as its own process) serves the buckets
 * of a local folder (each sub-folder is a bucket) on 127.0.0.1 and accepts only the given access
 * and secret key, as S4 does. The app's "mega_s4_endpoint" setting points at [endpoint].
 * The jar is looked for where the build copies it (<build>/hosts/s3proxy.jar) and in the local
 * Maven repository.
 */
package com.example.beam.hosts

import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

class S4StandIn(root: File, accessKey: String, secretKey: String) : AutoCloseable {

    val endpoint: String
    private val process: Process

    init {
        val port = ServerSocket(0).use { it.localPort }
        endpoint = "http://127.0.0.1:$port"
        val conf = File.createTempFile("s3proxy", ".conf").apply {
            deleteOnExit()
            writeText(
                """
                s3proxy.endpoint=$endpoint
                s3proxy.authorization=aws-v2-or-v4
                s3proxy.identity=$accessKey
                s3proxy.credential=$secretKey
                jclouds.provider=filesystem
                jclouds.filesystem.basedir=${root.absolutePath}
                """.trimIndent(),
            )
        }
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "-jar", jar().path, "--properties", conf.path)
            .redirectErrorStream(true).redirectOutput(File(conf.path + ".log")).start()
        val deadline = System.currentTimeMillis() + 60_000
        while (runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) } }.isFailure) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "s3proxy did not start: ${File(conf.path + ".log").readText()}" }
            Thread.sleep(200)
        }
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }

    companion object {
        fun jar(): File {
            // <build>/test-classes/com/example/beam/hosts/S4StandIn.class
            val build = S4StandIn::class.java.getResource("S4StandIn.class")?.takeIf { it.protocol == "file" }
                ?.let { File(it.toURI()).parentFile.resolve("../../../../..").canonicalFile }
            return listOf(
                File(build, "hosts/s3proxy.jar"),
                File(System.getProperty("user.home"), ".m2/repository/org/gaul/s3proxy/2.7.0/s3proxy-2.7.0-jar-with-dependencies.jar"),
            ).firstOrNull { it.isFile } ?: error("s3proxy jar not found")
        }
    }
}
