/*
 * Lists the immediate subfolders of one location on a drive and returns them sorted by name,
 * ignoring case. When the drive reports direct access, currentDocId is used as a file system path.
 * Otherwise it is a document ID that is queried through the storage access framework under
 * treeUri.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

import com.example.beam.data.LocalDrive

import java.io.File

suspend fun loadFolders(
    drive: LocalDrive, currentDocId: String, treeUri: Uri?, context: Context
): List<FolderEntry> = if (drive.isDirect) {
    // listFiles returns null for a missing or unreadable path, and that gives an empty list;
    // entries whose names start with a dot are left out.
    File(currentDocId).listFiles()
        ?.filter { it.isDirectory && !it.name.startsWith(".") }
        ?.map { FolderEntry(it.absolutePath, it.name) }
        ?.sortedBy { it.name.lowercase() }
        ?: emptyList()
} else if (treeUri == null) {
    // A non-direct drive that has no tree URI has nothing to query, so it lists no folders.
    emptyList()
} else {
    val found = mutableListOf<FolderEntry>()
    val children = DocumentsContract.buildChildDocumentsUriUsingTree(
        treeUri, currentDocId
    )

    // A query the provider refuses leaves the list empty
    runCatching {
        context.contentResolver.query(
            children,
            arrayOf(
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
            ),
            null,
            null,
            null,
        )
    }.getOrNull()?.use { cursor ->
        while (cursor.moveToNext()) {
            // A row with no ID or no name is skipped instead of ending the whole listing.
            val id = cursor.getString(0) ?: continue
            val name = cursor.getString(1) ?: continue
            val mime = cursor.getString(2)

            // Only the directory MIME type is kept, so files and rows with a null type are
            // dropped.
            if (mime == DocumentsContract.Document.MIME_TYPE_DIR) {
                found.add(FolderEntry(id, name))
            }
        }
    }
    found.sortedBy { it.name.lowercase() }
}
