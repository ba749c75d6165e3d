/*
 * Builds a repository and returns the result of its session login, suspending while it runs.
 */
package com.example.beam.data

import android.content.Context

suspend fun ensureEngine(context: Context): Any? {
    val repository = MegaRepository(context)
    return repository.loginWithSession()
}
