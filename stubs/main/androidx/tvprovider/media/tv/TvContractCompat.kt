/*
 * Stand-in for androidx.tvprovider (no registry here serves it): TvContractCompat's channel and
 * preview-program constants, taken from the platform's android.media.tv.TvContract (API 26+).
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object Channels {
        @JvmField val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
    }

    object PreviewPrograms {
        @JvmField val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
        const val ASPECT_RATIO_16_9 = TvContract.PreviewPrograms.ASPECT_RATIO_16_9
        /** 1:1.441, the launcher's movie poster shape; the platform's public TvContract lacks it. */
        const val ASPECT_RATIO_MOVIE_POSTER = 5
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
        const val TYPE_TV_SERIES = TvContract.PreviewPrograms.TYPE_TV_SERIES
        const val TYPE_TV_EPISODE = TvContract.PreviewPrograms.TYPE_TV_EPISODE
    }
}

/**
 * The non-null columns of the cursor's row, each read as its kind in [columns] ('L' long, 'I' int,
 * 'S' string), so values read back compare equal to the values a builder wrote.
 */
internal fun readRow(cursor: Cursor, columns: Map<String, Char>): ContentValues {
    val values = ContentValues()
    for ((column, kind) in columns) {
        val index = cursor.getColumnIndex(column)
        if (index < 0 || cursor.isNull(index)) continue
        when (kind) {
            'L' -> values.put(column, cursor.getLong(index))
            'I' -> values.put(column, cursor.getInt(index))
            else -> values.put(column, cursor.getString(index))
        }
    }
    return values
}
