/*
 * OMDb's one endpoint the app calls: a lookup by IMDb id, with the key as "apikey".
 */
package com.example.beam.data

import retrofit2.http.GET
import retrofit2.http.Query

interface OmdbApi {
    @GET("./")
    suspend fun lookup(@Query("apikey") apiKey: String, @Query("i") imdbId: String): OmdbResponse
}
