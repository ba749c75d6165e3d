package com.example.beam.data

/**
 * A local drive source. [moviesDocId]/[tvDocId] point at the movies and TV
 * folders, with [moviesLabel]/[tvLabel] as their display labels; the drive
 * [isConfigured] when either folder is set.
 */
data class LocalDrive(
    val uri: String,
    val name: String,
    val moviesDocId: String? = null,
    val moviesLabel: String? = null,
    val tvDocId: String? = null,
    val tvLabel: String? = null,
    /** Direct mode: a real filesystem path. Null or blank = not direct. */
    val rootPath: String? = null,
) {
    val isDirect: Boolean get() = !rootPath.isNullOrBlank()

    val isConfigured: Boolean get() = !moviesDocId.isNullOrBlank() || !tvDocId.isNullOrBlank()
}
