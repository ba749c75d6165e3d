package com.example.beam.sources

import android.content.Context
import java.io.File
import java.nio.file.Files

/** Debian's rclone plays the bundled librclone.so: linked under that name where the app looks. */
fun installRclone(context: Context) {
    val info = context.applicationInfo
    if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(context.filesDir.parentFile, "lib").path
    val dir = File(info.nativeLibraryDir).apply { mkdirs() }
    val lib = File(dir, "librclone.so")
    if (!lib.exists()) Files.createSymbolicLink(lib.toPath(), File("/usr/bin/rclone").toPath())
}

/** A few small files with film and episode names (and one that is not a video) under [root]. */
fun videoLibrary(root: File): File {
    fun put(path: String, size: Int) = File(root, path).apply { parentFile.mkdirs(); writeBytes(ByteArray(size) { (it * 31).toByte() }) }
    put("Movies/Heat (1995).mkv", 4096)
    put("Movies/Alien (1979).mp4", 3072)
    put("Movies/poster.jpg", 100)
    put("TV Shows/Dark/Season 1/Dark.S01E01.Secrets.mkv", 2048)
    put("TV Shows/Dark/Season 1/Dark.S01E02.Lies.mkv", 2048)
    return root
}

/** An engine's stop does not wait for its rclone child: the next test's engine needs the port free. */
fun awaitPortFree(port: Int) {
    val until = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < until &&
        runCatching { java.net.Socket("127.0.0.1", port).close() }.isSuccess) Thread.sleep(50)
}
