/*
 * Supplies an API key lazily as a Function0, reading it from SettingsStore on every call.
 */
package com.example.beam.data

import kotlin.jvm.functions.Function0

internal class ApiKeyProvider(private val service: ScanService, private val kind: Int) : Function0<String> {
    // Kind 0 reads the OMDb key, any other kind the TMDB key.
    override fun invoke(): String = when (kind) {
        0 -> SettingsStore.getOmdbApiKey(service)
        else -> SettingsStore.getTmdbApiKey(service)
    }
}
