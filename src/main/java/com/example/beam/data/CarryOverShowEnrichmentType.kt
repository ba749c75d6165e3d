/*
 * Gson type token for reading season poster JSON as Int-to-String maps.
 */
package com.example.beam.data

import com.google.gson.reflect.TypeToken

internal class CarryOverShowEnrichmentType : TypeToken<Map<Int, String>>()
