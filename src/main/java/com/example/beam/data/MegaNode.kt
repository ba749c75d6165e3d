/*
 * One media file as a source lists it. Every source builds these (MEGA, seedbox listings, local
 * drives, Beam Link and the cached catalog rows) and every screen passes them around.
 */
package com.example.beam.data

/**
 * [id] is the file's path within its source (the MEGA or seedbox path, the path under a drive
 * folder, or the Beam Link host's media id); [playbackUri] is set for files this device reads
 * directly (file:// or content://); [remote] names the remote the file lives on ("beam", a
 * seedbox remote) and is null for MEGA and local files.
 */
data class MegaNode(
    val size: Long,
    val id: String,
    val name: String,
    val playbackUri: String?,
    val remote: String?
)
