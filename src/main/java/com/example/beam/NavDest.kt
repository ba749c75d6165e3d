/*
 * Route names that callers take from one place.
 */
package com.example.beam

object NavDest {
    const val SETTINGS = "settings"
}
