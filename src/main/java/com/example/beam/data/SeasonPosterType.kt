/*
 * Gson type token that gives season-poster decoding its Map<Int, String> shape.
 */
package com.example.beam.data

import com.google.gson.reflect.TypeToken

internal class SeasonPosterType : TypeToken<Map<Int, String>>()
