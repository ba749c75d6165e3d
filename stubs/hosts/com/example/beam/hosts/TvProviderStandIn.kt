/*
 * Stand-in for the TV launcher's provider (authority android.media.tv, android.media.tv.TvContract),
 * which Robolectric does not have. It keeps channels and preview programs in memory and answers the
 * calls the app makes: query, insert, update and delete on /channel[/id] and /preview_program[/id]
 * (a "channel" query parameter limits programs to one channel; deleting a channel deletes its
 * programs), and channel logos written to /channel/<id>/logo, kept as files. Inserted channels get
 * the app's package name, as the real provider gives them the caller's. Tests and the launcher
 * register it with TvProviderStandIn.register().
 */
package com.example.beam.hosts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

class TvProviderStandIn : ContentProvider() {

    /** Rows by id, per table ("channel", "preview_program"). */
    val tables = mapOf(
        "channel" to LinkedHashMap<Long, ContentValues>(),
        "preview_program" to LinkedHashMap<Long, ContentValues>(),
    )
    private var nextId = 1L

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    @Synchronized
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? {
        val rows = rows(uri) ?: return null
        val columns = projection?.toList()
            ?: (listOf("_id") + rows.flatMap { it.second.keySet() }).distinct()
        val cursor = MatrixCursor(columns.toTypedArray())
        for ((id, values) in rows) {
            cursor.addRow(columns.map { if (it == "_id") id else values.get(it) })
        }
        return cursor
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val table = tables[uri.pathSegments.firstOrNull()] ?: return null
        if (uri.pathSegments.size != 1) return null
        val row = ContentValues(values ?: ContentValues())
        row.remove("_id")
        if (uri.pathSegments[0] == "channel") row.put(TvContract.Channels.COLUMN_PACKAGE_NAME, context!!.packageName)
        val id = nextId++
        table[id] = row
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val rows = rows(uri) ?: return 0
        for ((_, row) in rows) {
            values?.keySet()?.filter { it != "_id" }?.forEach { row.putObject(it, values.get(it)) }
        }
        return rows.size
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val rows = rows(uri) ?: return 0
        val table = tables.getValue(uri.pathSegments[0])
        for ((id, _) in rows) {
            table.remove(id)
            if (uri.pathSegments[0] == "channel") {
                tables.getValue("preview_program").values
                    .removeIf { it.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == id }
                logoFile(id).delete()
            }
        }
        return rows.size
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val segments = uri.pathSegments
        val id = segments.getOrNull(1)?.toLongOrNull()
        if (segments.size != 3 || segments[0] != "channel" || segments[2] != "logo" || id == null ||
            synchronized(this) { tables.getValue("channel")[id] } == null
        ) throw FileNotFoundException(uri.toString())
        val file = logoFile(id)
        if (mode.contains('w')) {
            file.parentFile?.mkdirs()
            return ParcelFileDescriptor.open(
                file,
                ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE,
            )
        }
        if (!file.isFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** The logo written for a channel, if any. */
    fun logoFile(channelId: Long) = File(File(context!!.cacheDir, "tv-provider-logos"), "$channelId.png")

    /** The rows a URI names: one by id, or a whole table (programs filtered by "channel"). */
    private fun rows(uri: Uri): List<Pair<Long, ContentValues>>? {
        val segments = uri.pathSegments
        val table = tables[segments.firstOrNull()] ?: return null
        if (segments.size > 2) return null
        val all = if (segments.size == 2) {
            val id = segments[1].toLongOrNull() ?: return null
            listOfNotNull(table[id]?.let { id to it })
        } else table.map { it.key to it.value }
        val channel = uri.getQueryParameter("channel")?.toLongOrNull() ?: return all
        return all.filter { it.second.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == channel }
    }

    companion object {
        /** Creates the stand-in and registers it for TvContract's authority. */
        fun register(): TvProviderStandIn =
            Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
    }
}
