/*
 * Gives callers a barrier behind earlier tasks on the repository's write executor.
 */
package com.example.beam.data

/**
 * Queues an empty task on `writeExecutor` and blocks until it has run, so writes submitted
 * before this call are done when it returns.
 */
fun awaitPendingWrites() {
    LibraryRepository.writeExecutor.submit { }.get()
}
