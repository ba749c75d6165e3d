/*
 * Creates daemon threads that never keep the process alive; id 0 names them dlna-http, any other
 * id the second name.
 */
package com.example.beam.data

import java.util.concurrent.ThreadFactory

class DlnaManagerThreadFactory(private val classId: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return if (classId == 0) {
            Thread(runnable, "dlna-http").apply { isDaemon = true }
        } else {
            Thread(runnable, "MegaWatchSync").apply { isDaemon = true }
        }
    }
}
