/*
 * Sends an empty JSON POST to a server on the loopback interface so it clears its file-system
 * cache.
 */
package com.example.beam

import com.example.beam.data.MegaRepository
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets

// Asks the local server to drop its file-system cache; failures are only logged
fun clearFsCache(megaRepository: MegaRepository) {
    try {
        val conn = URL("http://127.0.0.1:5572/fscache/clear").openConnection() as HttpURLConnection
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.outputStream.use { it.write("{}".toByteArray(Charsets.UTF_8)) }
        // Reading the body waits for the server to finish handling the request, and an error
        // status makes inputStream throw into the catch below.
        conn.inputStream.use { it.readBytes() }
    } catch (e: Exception) {
        e.printStackTrace();
    }
}
