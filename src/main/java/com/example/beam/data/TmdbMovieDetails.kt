package com.example.beam.data

// --- Movie details (collection the movie belongs to) ---

data class TmdbMovieDetails(
    val belongs_to_collection: TmdbCollectionRef? = null
)
