/*
 * The registered local drives, kept as JSON in their own preferences file. Each drive is either a
 * document tree the user granted (content:// uri) or a direct filesystem root (rootPath); the scan,
 * DriveAvailability and the drive screens read the same list and the same availability rule.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object LocalDrivesStore {
    private const val PREFS = "local_drives"
    private const val KEY = "drives"

    /** The saved drives in the order they were added; unreadable JSON gives none. */
    fun getDrives(context: Context): List<LocalDrive> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return emptyList()
        return runCatching {
            Gson().fromJson<List<LocalDrive>>(raw, object : TypeToken<List<LocalDrive>>() {}.type)
        }.getOrNull().orEmpty()
    }

    fun save(context: Context, drives: List<LocalDrive>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, Gson().toJson(drives)).apply()
    }

    /**
     * A direct drive is available while its root is a readable directory; a tree drive while its
     * root document can still be queried (the volume is mounted and the grant is held).
     */
    fun isAvailable(context: Context, drive: LocalDrive): Boolean =
        if (drive.isDirect) File(drive.rootPath!!).let { it.isDirectory && it.canRead() }
        else runCatching {
            val tree = Uri.parse(drive.uri)
            val root = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
            context.contentResolver.query(
                root, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null
            )?.use { it.moveToFirst() } ?: false
        }.getOrDefault(false)

    /**
     * The start that every playback uri of the drive's files shares: file:///<root>/ for a direct
     * drive (LocalRepository builds them with Uri.fromFile), <tree uri>/ for a tree drive
     * (buildDocumentUriUsingTree appends /document/<id>).
     */
    fun uriPrefix(drive: LocalDrive): String =
        (if (drive.isDirect) Uri.fromFile(File(drive.rootPath!!)).toString() else drive.uri).trimEnd('/') + "/"

    /** The storage volume's own label (e.g. "SanDisk USB"), else the name saved with the drive. */
    fun displayName(context: Context, drive: LocalDrive): String {
        val sm = context.getSystemService(StorageManager::class.java) ?: return drive.name
        val volume = runCatching {
            if (drive.isDirect) sm.getStorageVolume(File(drive.rootPath!!))
            else {
                val uuid = DocumentsContract.getTreeDocumentId(Uri.parse(drive.uri)).substringBefore(':')
                sm.storageVolumes.firstOrNull { if (uuid == "primary") it.isPrimary else it.uuid == uuid }
            }
        }.getOrNull()
        return volume?.getDescription(context)?.takeIf { it.isNotBlank() } ?: drive.name
    }
}
