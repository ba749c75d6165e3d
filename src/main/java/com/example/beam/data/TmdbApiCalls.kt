/*
 * The endpoints of TmdbApi.java as Kotlin suspend functions: each hands the Java method the
 * caller's continuation, which Retrofit completes with the parsed response, so Kotlin code calls
 * `api.searchTvShow(key, query)` from a coroutine with the parameter names it uses.
 */
package com.example.beam.data

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun TmdbApi.getCollection(collectionId: Int, apiKey: String): TmdbCollectionResponse =
    suspendCoroutineUninterceptedOrReturn { getCollection(collectionId, apiKey, it) }

suspend fun TmdbApi.getMovieCredits(movieId: Int, apiKey: String): TmdbCreditsResponse =
    suspendCoroutineUninterceptedOrReturn { getMovieCredits(movieId, apiKey, it) }

suspend fun TmdbApi.getMovieDetails(movieId: Int, apiKey: String): TmdbMovieDetails =
    suspendCoroutineUninterceptedOrReturn { getMovieDetails(movieId, apiKey, it) }

suspend fun TmdbApi.getMovieExternalIds(movieId: Int, apiKey: String): TmdbExternalIds =
    suspendCoroutineUninterceptedOrReturn { getMovieExternalIds(movieId, apiKey, it) }

suspend fun TmdbApi.getMovieImages(movieId: Int, apiKey: String, includeImageLanguage: String): TmdbImagesResponse =
    suspendCoroutineUninterceptedOrReturn { getMovieImages(movieId, apiKey, includeImageLanguage, it) }

suspend fun TmdbApi.getSeasonDetails(showId: Int, seasonNumber: Int, apiKey: String): TmdbSeasonResponse =
    suspendCoroutineUninterceptedOrReturn { getSeasonDetails(showId, seasonNumber, apiKey, it) }

suspend fun TmdbApi.getTvSeason(showId: Int, seasonNumber: Int, apiKey: String): TmdbSeasonSummary =
    suspendCoroutineUninterceptedOrReturn { getTvSeason(showId, seasonNumber, apiKey, it) }

suspend fun TmdbApi.getTvCredits(tvId: Int, apiKey: String): TmdbCreditsResponse =
    suspendCoroutineUninterceptedOrReturn { getTvCredits(tvId, apiKey, it) }

suspend fun TmdbApi.getTvDetails(tvId: Int, apiKey: String): TmdbTvDetails =
    suspendCoroutineUninterceptedOrReturn { getTvDetails(tvId, apiKey, it) }

suspend fun TmdbApi.getTvExternalIds(tmdbId: Int, apiKey: String): TmdbExternalIds =
    suspendCoroutineUninterceptedOrReturn { getTvExternalIds(tmdbId, apiKey, it) }

suspend fun TmdbApi.getTvImages(tvId: Int, apiKey: String, includeImageLanguage: String): TmdbImagesResponse =
    suspendCoroutineUninterceptedOrReturn { getTvImages(tvId, apiKey, includeImageLanguage, it) }

suspend fun TmdbApi.searchMovie(apiKey: String, query: String, year: String?): TmdbSearchResponse =
    suspendCoroutineUninterceptedOrReturn { searchMovie(apiKey, query, year, it) }

suspend fun TmdbApi.searchTvShow(apiKey: String, query: String): TmdbSearchResponse =
    suspendCoroutineUninterceptedOrReturn { searchTvShow(apiKey, query, it) }
