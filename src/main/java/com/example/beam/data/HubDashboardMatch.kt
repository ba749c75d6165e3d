/*
 * Pairs a movie with its match score and an optional reason text.
 */
package com.example.beam.data

class HubDashboardMatch(val movie: Movie, val score: Double, val reason: String?)
