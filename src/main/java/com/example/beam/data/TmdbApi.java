/*
 * Declares the HTTP GET endpoints for movie and TV metadata that Retrofit turns into an
 * implementation at runtime. Every method takes the API key as the api_key query parameter, and
 * numeric ids fill the {…} path segments. Each method ends with a Continuation, so it is called as
 * a Kotlin suspend function from a coroutine, and it returns the parsed response type named in
 * that Continuation.
 */
package com.example.beam.data;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TmdbApi {
    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL
     * configured on the client, keeping any path the base URL already has.
     */
    @GET("3/collection/{collectionId}")
    Object getCollection(@Path("collectionId") int collectionId, @Query("api_key") String apiKey, Continuation<? super TmdbCollectionResponse> continuation);

    @GET("3/movie/{movieId}/credits")
    Object getMovieCredits(@Path("movieId") int movieId, @Query("api_key") String apiKey, Continuation<? super TmdbCreditsResponse> continuation);

    @GET("3/movie/{movieId}")
    Object getMovieDetails(@Path("movieId") int movieId, @Query("api_key") String apiKey, Continuation<? super TmdbMovieDetails> continuation);

    @GET("3/movie/{movieId}/external_ids")
    Object getMovieExternalIds(@Path("movieId") int movieId, @Query("api_key") String apiKey, Continuation<? super TmdbExternalIds> continuation);

    /**
     * include_image_language limits which images the service returns by language; the same
     * parameter appears on getTvImages.
     */
    @GET("3/movie/{movieId}/images")
    Object getMovieImages(@Path("movieId") int movieId, @Query("api_key") String apiKey, @Query("include_image_language") String includeImageLanguage, Continuation<? super TmdbImagesResponse> continuation);

    /**
     * Two path values pick the show and the season; seasonNumber is passed exactly as given.
     */
    @GET("3/tv/{tvId}/season/{seasonNumber}")
    Object getSeasonDetails(@Path("tvId") int tvId, @Path("seasonNumber") int seasonNumber, @Query("api_key") String apiKey, Continuation<? super TmdbSeasonResponse> continuation);

    /**
     * The same season resource, read for its own poster_path.
     */
    @GET("3/tv/{tvId}/season/{seasonNumber}")
    Object getTvSeason(@Path("tvId") int tvId, @Path("seasonNumber") int seasonNumber, @Query("api_key") String apiKey, Continuation<? super TmdbSeasonSummary> continuation);

    @GET("3/tv/{tvId}/credits")
    Object getTvCredits(@Path("tvId") int tvId, @Query("api_key") String apiKey, Continuation<? super TmdbCreditsResponse> continuation);

    @GET("3/tv/{tvId}")
    Object getTvDetails(@Path("tvId") int tvId, @Query("api_key") String apiKey, Continuation<? super TmdbTvDetails> continuation);

    @GET("3/tv/{tvId}/external_ids")
    Object getTvExternalIds(@Path("tvId") int tvId, @Query("api_key") String apiKey, Continuation<? super TmdbExternalIds> continuation);

    @GET("3/tv/{tvId}/images")
    Object getTvImages(@Path("tvId") int tvId, @Query("api_key") String apiKey, @Query("include_image_language") String includeImageLanguage, Continuation<? super TmdbImagesResponse> continuation);

    /**
     * year is a String, so a caller can pass null, and Retrofit then leaves the year parameter out
     * of the query entirely.
     */
    @GET("3/search/movie")
    Object searchMovie(@Query("api_key") String apiKey, @Query("query") String query, @Query("year") String year, Continuation<? super TmdbSearchResponse> continuation);

    /**
     * Unlike searchMovie, TV search takes no year filter.
     */
    @GET("3/search/tv")
    Object searchTvShow(@Query("api_key") String apiKey, @Query("query") String query, Continuation<? super TmdbSearchResponse> continuation);
}
