/*
 * Content provider that only serves file reads. openFile maps a URI to a saved file through
 * HomeCardRenderer.savedFile and opens it read-only, and getType guesses the MIME type from the
 * file extension. query, insert, delete and update change nothing and return null or 0.
 */
package com.example.beam.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Serves the home-card images saved by [HomeCardRenderer], read-only.
 */
public final class HomeCardProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        // Returns true with no setup, so the provider always reports itself as loaded.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String last = uri.getLastPathSegment();
        // The segment itself is passed as the fallback, so a name with no dot, such as "card",
        // falls through to JPEG. The match is case-sensitive, so "PNG" is served as JPEG too.
        String ext = last != null ? StringsKt.substringAfterLast(last, '.', last) : null;
        if (ext != null) {
            switch (ext) {
                case "png":
                    return "image/png";
                case "webp":
                    return "image/webp";
                case "gif":
                    return "image/gif";
            }
        }
        // any other extension is served as JPEG
        return "image/jpeg";
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        // Only the exact mode "r" passes; "w", "rw" or "rwt" throw SecurityException before any
        // file lookup.
        if (!Intrinsics.areEqual(mode, "r")) {
            throw new SecurityException("read-only");
        }
        Context context = getContext();
        if (context == null) {
            throw new FileNotFoundException();
        }
        // A null result means the URI names no saved card, and it becomes a FileNotFoundException
        // carrying the URI.
        File file = HomeCardRenderer.savedFile(context, uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        ParcelFileDescriptor open = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        Intrinsics.checkNotNullExpressionValue(open, "open(...)");
        return open;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Writes are refused without an error: insert returns null, and delete and update report
        // zero rows.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
