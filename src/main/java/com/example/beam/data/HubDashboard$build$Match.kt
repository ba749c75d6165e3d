/*
 * Pairs a movie with its match score and an optional reason text.
 */
package com.example.beam.data

class `HubDashboard$build$Match`(val movie: Movie, val score: Double, val reason: String?)
