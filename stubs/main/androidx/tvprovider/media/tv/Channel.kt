/*
 * Stand-in for androidx.tvprovider (no registry here serves it): a TV channel row over
 * android.media.tv.TvContract.Channels, with the builder setters, getters and cursor reading the app
 * uses.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.database.Cursor
import android.media.tv.TvContract.Channels
import android.net.Uri

class Channel private constructor(private val values: ContentValues) {
    val id: Long get() = values.getAsLong(Channels._ID) ?: -1L
    val packageName: String? get() = values.getAsString(Channels.COLUMN_PACKAGE_NAME)
    val internalProviderId: String? get() = values.getAsString(Channels.COLUMN_INTERNAL_PROVIDER_ID)

    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()
        fun setType(type: String) = apply { values.put(Channels.COLUMN_TYPE, type) }
        fun setDisplayName(displayName: String?) = apply { values.put(Channels.COLUMN_DISPLAY_NAME, displayName) }
        fun setInternalProviderId(id: String?) = apply { values.put(Channels.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setAppLinkIntentUri(uri: Uri?) = apply { values.put(Channels.COLUMN_APP_LINK_INTENT_URI, uri?.toString()) }
        fun build() = Channel(ContentValues(values))
    }

    companion object {
        private val COLUMNS = linkedMapOf(
            Channels._ID to 'L',
            Channels.COLUMN_PACKAGE_NAME to 'S',
            Channels.COLUMN_TYPE to 'S',
            Channels.COLUMN_DISPLAY_NAME to 'S',
            Channels.COLUMN_INTERNAL_PROVIDER_ID to 'S',
            Channels.COLUMN_APP_LINK_INTENT_URI to 'S',
        )

        /**
         * This PROJECTION lists only these six columns, unlike the library's Channel.PROJECTION,
         * which lists many more channel columns; so a query with it returns no other column, and
         * fromCursor keeps only these.
         */
        @JvmField
        val PROJECTION: Array<String> = COLUMNS.keys.toTypedArray()

        @JvmStatic
        fun fromCursor(cursor: Cursor) = Channel(readRow(cursor, COLUMNS))
    }
}
