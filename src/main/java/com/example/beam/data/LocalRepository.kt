/*
 * Scans the configured local drives for video files and splits them into a movies list and a TV
 * list of MegaNode entries. listBuckets runs on the IO dispatcher and sends each non-blank movies
 * or TV root of a drive to one of two walkers. walkFiles reads the filesystem directly for direct
 * drives, and walk queries the ContentResolver for Storage Access Framework trees. Both walkers
 * traverse depth-first with an explicit stack, carry a slash-joined path relative to the root, and
 * append matching videos to the list the caller passes in.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocalRepository {
    /**
     * Matching lowercases the name and tests these suffixes, so "Clip.MKV" matches but
     * "clip.mkv.part" does not.
     */
    val VIDEO_EXTENSIONS = listOf(".mp4", ".mkv", ".avi", ".ts")

    suspend fun listBuckets(
        context: Context,
        drives: List<LocalDrive>
    ): Pair<ArrayList<MegaNode>, ArrayList<MegaNode>> = withContext(Dispatchers.IO) {
        val movies = ArrayList<MegaNode>()
        val tv = ArrayList<MegaNode>()
        for (drive in drives) {
            if (!drive.isConfigured) continue
            if (drive.isDirect) {
                // Direct: use java.io.File, bypassing SAF
                drive.moviesDocId?.takeIf { it.isNotBlank() }?.let {
                    // For direct drives the doc id field holds a filesystem path and is used as
                    // the root directory.
                    walkFiles(File(it), movies)
                }
                drive.tvDocId?.takeIf { it.isNotBlank() }?.let {
                    walkFiles(File(it), tv)
                }
            } else {
                // SAF: use ContentResolver query directly
                val treeUri = runCatching { android.net.Uri.parse(drive.uri) }.getOrNull() ?: continue
                drive.moviesDocId?.takeIf { it.isNotBlank() }?.let {
                    walk(context, treeUri, it, movies)
                }
                drive.tvDocId?.takeIf { it.isNotBlank() }?.let {
                    walk(context, treeUri, it, tv)
                }
            }
        }
        // The pair holds movies first and TV second.
        movies to tv
    }

    // Walk real java.io.File filesystem
    private fun walkFiles(rootDir: File, out: ArrayList<MegaNode>) {
        val stack = ArrayDeque<Pair<File, String>>()
        // The root gets an empty relative path, so a file found at root/Show/S1/ep.mkv gets the
        // vpath "Show/S1/ep.mkv".
        stack.addLast(rootDir to "")
        while (stack.isNotEmpty()) {
            val (dir, vid) = stack.removeLast()
            // listFiles returns null for unreadable or non-directory paths, and those are skipped
            // silently.
            val children = dir.listFiles() ?: continue
            for (child in children) {
                val name = child.name
                // Every dot-prefixed name is skipped here, so hidden directories are never
                // entered. The SAF walk skips only names starting with "._".
                if (name.startsWith(".")) continue
                val path = if (vid.isEmpty()) name else "$vid/$name"
                if (child.isDirectory) {
                    stack.addLast(child to path)
                } else {
                    val lower = name.lowercase()
                    if (VIDEO_EXTENSIONS.any { lower.endsWith(it) }) {
                        out.add(MegaNode(
                            id          = path,
                            name        = name,
                            size        = child.length(),
                            playbackUri = Uri.fromFile(child).toString(),
                            remote      = null
                        ))
                    }
                }
            }
        }
    }

    // Walk SAF tree (for content:// URIs)
    private fun walk(
        context: Context,
        treeUri: Uri,
        rootDocId: String,
        out: ArrayList<MegaNode>
    ) {
        val resolver = context.contentResolver
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE
        )
        // Stack entries pair a document id with its relative path.
        val stack = ArrayDeque<Pair<String, String>>()
        stack.addLast(rootDocId to "")
        while (stack.isNotEmpty()) {
            val (docId, vid) = stack.removeLast()
            val listUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId)
            // A failed or null query skips only that directory, and the rest of the walk
            // continues.
            val cursor = runCatching {
                resolver.query(listUri, projection, null, null, null)
            }.getOrNull() ?: continue
            // use closes each directory's cursor before the next one is queried.
            cursor.use { c ->
                while (c.moveToNext()) {
                    // Indexes follow the projection order: 0 id, 1 name, 2 mime type, 3 size.
                    val childDocId = c.getString(0) ?: continue
                    val name = c.getString(1) ?: continue
                    if (name.startsWith("._")) continue
                    val mime = c.getString(2)
                    val path = if (vid.isEmpty()) name else "$vid/$name"
                    if (mime == DocumentsContract.Document.MIME_TYPE_DIR) {
                        stack.addLast(childDocId to path)
                        // Directories are only pushed for traversal and are never added as
                        // entries.
                        continue
                    }
                    val lower = name.lowercase()
                    if (VIDEO_EXTENSIONS.any { lower.endsWith(it) }) {
                        val docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, childDocId)
                        // A null size column is recorded as 0.
                        out.add(MegaNode(
                            id          = path,
                            name        = name,
                            size        = if (!c.isNull(3)) c.getLong(3) else 0L,
                            playbackUri = docUri.toString(),
                            remote      = null
                        ))
                    }
                }
            }
        }
    }
}
