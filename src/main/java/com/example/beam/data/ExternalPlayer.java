/*
 * Static helpers for handing a video to another app and reading what that app sends back.
 * handoffUri prepares the URI, resolvePlayers lists the activities able to open it, and
 * parseResult$ms reads numeric values from the returned extras. MX_CONVENTION names the packages
 * treated under one shared result convention.
 */
package com.example.beam.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableKt;

import java.io.File;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Hand-off to external video players: URI translation, player listing and
 * result parsing.
 */
public abstract class ExternalPlayer {

    /** Player packages that follow the MX Player result convention. */
    public static final Set MX_CONVENTION;

    /**
     * `file://` URIs are translated to a [FileProvider] `content://` URI.
     * If that fails (null path, provider rejects it) the original uri is kept.
     */
    public static Uri handoffUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        // The scheme match is exact and case-sensitive, so http, content and scheme-less strings
        // (null scheme) are returned unchanged.
        if (!Intrinsics.areEqual(uri.getScheme(), "file")) {
            return uri;
        }
        try {
            String path = uri.getPath();
            // A null path fails here and, like any exception from the provider, lands in the
            // catch, which returns the parsed uri.
            Intrinsics.checkNotNull(path);
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (Throwable th) {
            ResultKt.createFailure(th);
            return uri;
        }
    }

    /** The value under [key] as a Long, or null when absent or not a number. */
    public static final Long parseResult$ms(Bundle bundle, String key) {
        Object value = bundle != null ? bundle.get(key) : null;
        // Any Number is accepted: an Integer 5000 becomes 5000L, and a Double 1234.9 is truncated
        // by longValue to 1234L. A String value, a missing key or a null bundle gives null.
        Number number = value instanceof Number ? (Number) value : null;
        if (number == null) {
            return null;
        }
        return Long.valueOf(number.longValue());
    }

    /** Every activity on the device able to open [uri] as video, filtered and de-duplicated. */
    public static List resolvePlayers(Context context, Uri uri) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "video/*");
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones an
        // implicit VIEW intent can start.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Intrinsics.checkNotNullExpressionValue(list, "queryIntentActivities(...)");
        // The pipeline is lazy. It filters with INSTANCE$4, maps through BeamLink$parse$2 with the
        // package manager, drops duplicates by the INSTANCE$5 key, then wraps the result in a
        // ItemComparator generator. Nothing runs until toList on the last line.
        Sequence sequence = CollectionsKt.asSequence(list);

        // Activities of other apps only: Beam never lists itself.
        Function1<ResolveInfo, Boolean> playerFilter = ri -> ri.activityInfo != null && !Intrinsics.areEqual(ri.activityInfo.packageName, context.getPackageName());

        Sequence sequence2 = SequencesKt.filter(sequence, playerFilter);

        Sequence sequence3 = SequencesKt.map(sequence2, (Function1<ResolveInfo, PlayerApp>) ri -> playerApp(ri, packageManager));

        // One entry per app, however many of its activities take the intent.
        Function1<PlayerApp, String> distinctKey = app -> app.packageName;

        Sequence distinctBy = SequencesKt.distinctBy(sequence3, distinctKey);
        return SequencesKt.toList(SequencesKt.sortedWith(distinctBy, new ItemComparator(10)));
    }

    /** An activity as a PlayerApp: its label, package, icon (96 px, null when it cannot be drawn) and component. */
    static PlayerApp playerApp(ResolveInfo ri, PackageManager packageManager) {
        ImageBitmap icon;
        try {
            icon = AndroidImageBitmap_androidKt.asImageBitmap(DrawableKt.toBitmap(ri.loadIcon(packageManager), 96, 96, null));
        } catch (Throwable th) {
            icon = null;
        }
        return new PlayerApp(ri.loadLabel(packageManager).toString(), ri.activityInfo.packageName, icon, new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
    }

    static {
        // This is a set, so callers can test a package name by membership.
        MX_CONVENTION = kotlin.collections.SetsKt.setOf(new String[]{"com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro", "com.brouken.player", "org.courville.nova"});
    }
}
