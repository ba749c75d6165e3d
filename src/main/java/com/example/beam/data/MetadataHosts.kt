/*
 * Where the metadata services are reached. By default every client talks to its real host
 * (api.themoviedb.org, www.omdbapi.com, api4.thetvdb.com, the IMDb-extras host). When the
 * "metadata_base_url" setting in beam_settings holds a base such as http://127.0.0.1:8099, every
 * request goes there instead, with the real host name as the first path segment
 * (http://127.0.0.1:8099/api.themoviedb.org/3/search/movie?...), so one local stand-in can answer
 * for all of them. The setting is read whenever a caller hands a Context (the key providers, the
 * OMDb lookup) and kept for the calls that have none.
 */
package com.example.beam.data

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

object MetadataHosts : Interceptor {

    @Volatile
    private var base: String? = null

    /** Reads the setting; a blank or missing value keeps the real hosts. */
    fun read(context: Context) {
        base = context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
            .getString("metadata_base_url", null)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }
    }

    /** [real] itself, or the same address under the stand-in when one is set. */
    fun url(real: String): String = base?.let { it + "/" + real.substringAfter("://") } ?: real

    /** Sends a Retrofit request built on a real host to the stand-in when one is set. */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (base == null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url(request.url.toString()).toHttpUrl()).build())
    }
}
