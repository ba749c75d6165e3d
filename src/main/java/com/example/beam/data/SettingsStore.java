/*
 * Reads app settings from one private SharedPreferences file named beam_settings, and applies a
 * chosen display refresh rate to an activity window. Each getter opens the file and reads one key
 * with a fixed default, so the class keeps no state beyond its constants. String getters return ""
 * instead of null, except getLastSource. Checks such as isAnyServerEnabled and
 * isAnySeedboxConfigured only combine other getters. The two refresh-rate methods share one rule:
 * they consider only display modes at the current physical resolution, and a rate matches a mode
 * when the two are within 0.5 Hz.
 */
package com.example.beam.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class SettingsStore {

    public static final int[] IMAGE_CACHE_OPTIONS_MB = {256, 512, 1024};

    public static boolean isTestPlaybackEngineEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing key reads as false, so the test engine stays off until it is explicitly stored
        // as true.
        return context.getSharedPreferences("beam_settings", 0).getBoolean("test_playback_engine", false);
    }

    public static boolean isTunneledPlaybackEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Unlike most toggles here, tunneled playback defaults to true when the key has never been
        // written.
        return context.getSharedPreferences("beam_settings", 0).getBoolean("tunneled_playback", true);
    }

    public static final Object omdbBudgetLock = new Object();

    public static boolean isAnySeedboxConfigured(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only slots 1 and 2 are checked; a slot counts only when its host, user and password are
        // all non-blank.
        return isSeedboxConfigured(context, 1) || isSeedboxConfigured(context, 2);
    }

    public static float getAppRefreshRate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The default of 0.0 means no app-chosen rate; applyAppRefreshRate treats any value at or
        // below zero as a request to clear the preferred display mode.
        return context.getSharedPreferences("beam_settings", 0).getFloat("app_refresh_rate", 0.0f);
    }

    public static void setAppRefreshRate(Context context, float refreshRate) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Stored under the key getAppRefreshRate reads; 0 stands for the system's own rate.
        context.getSharedPreferences("beam_settings", 0).edit().putFloat("app_refresh_rate", refreshRate).apply();
    }

    public static void setImageCacheMb(Context context, int imageCacheMb) {
        Intrinsics.checkNotNullParameter(context, "context");
        // BeamApplication reads this key when Coil first builds its disk cache.
        context.getSharedPreferences("beam_settings", 0).edit().putInt("image_cache_mb", imageCacheMb).apply();
    }

    public static Set getHiddenPlayers(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("beam_settings", 0);
        // Serves both as the default when the key is absent and as the fallback below, so callers
        // never receive null.
        Set emptySet = SetsKt.emptySet();
        // SharedPreferences returns its own stored set here, so callers should copy it before
        // changing it rather than modifying it in place.
        Set<String> stringSet = sharedPreferences.getStringSet("hidden_players", emptySet);
        return stringSet == null ? emptySet : stringSet;
    }

    public static String getLastSource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns null, not "", when no source has been stored, so callers must handle null.
        return context.getSharedPreferences("beam_settings", 0).getString("last_source", null);
    }

    public static String getLinkHost(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The "" default plus the null guard mean callers always get a non-null string; an empty
        // result means the host was never set.
        String string = context.getSharedPreferences("beam_settings", 0).getString("link_host", "");
        return string == null ? "" : string;
    }

    public static String getOmdbApiKey(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("beam_settings", 0).getString("omdb_api_key", "");
        return string == null ? "" : string;
    }

    public static String getSeedboxHost(Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Slot 2 selects the seedbox2_ keys, and any other slot value, including 1, 0 or 3, falls
        // back to the first set of keys.
        String key = slot == 2 ? "seedbox2_host" : "seedbox_host";
        String string = context.getSharedPreferences("beam_settings", 0).getString(key, "");
        return string == null ? "" : string;
    }

    public static String getSeedboxPass(Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        String key = slot == 2 ? "seedbox2_pass" : "seedbox_pass";
        String string = context.getSharedPreferences("beam_settings", 0).getString(key, "");
        return string == null ? "" : string;
    }

    public static String getSeedboxUser(Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        String key = slot == 2 ? "seedbox2_user" : "seedbox_user";
        String string = context.getSharedPreferences("beam_settings", 0).getString(key, "");
        return string == null ? "" : string;
    }

    public static String getTmdbApiKey(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("beam_settings", 0).getString("tmdb_api_key", "");
        return string == null ? "" : string;
    }

    public static boolean isAnalyzeSpecsEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("analyze_specs", false);
    }

    public static boolean isAnyServerEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return isDlnaSharingEnabled(context) || isWebDashboardEnabled(context) || isLinkSharingEnabled(context);
    }

    public static boolean isDlnaSharingEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("dlna_sharing", false);
    }

    public static boolean isFrameRateMatchingEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str = Build.MANUFACTURER;
        // The default is true on every device except when Build.MANUFACTURER equals this string,
        // where it is false; a stored value always overrides the default.
        boolean z = !StringsKt.equals(str, "Sony", true);
        return context.getSharedPreferences("beam_settings", 0).getBoolean("frame_rate_matching", z);
    }

    public static boolean isHomeRowsEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("home_rows", true);
    }

    public static boolean isHubDecadesShown(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("hub_decades", true);
    }

    public static boolean isHubGenresShown(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("hub_genres", true);
    }

    public static boolean isKidsModeEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("kids_mode", false);
    }

    public static boolean isLinkPlayerMode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("link_player_mode", false);
    }

    public static boolean isLinkSharingEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("link_sharing", false);
    }

    public static boolean isSeedboxConfigured(Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        // All three values must be non-blank, and "^ true" negates isBlank; for example, a host
        // and user with a password of "  " give false, because whitespace counts as missing.
        return (StringsKt.isBlank(getSeedboxHost(context, slot)) ^ true) && (StringsKt.isBlank(getSeedboxUser(context, slot)) ^ true) && (StringsKt.isBlank(getSeedboxPass(context, slot)) ^ true);
    }

    public static boolean isWebDashboardEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("beam_settings", 0).getBoolean("web_dashboard", false);
    }

    /**
     * Creates the DLNA identifier lazily the first time it is asked for, then reuses it on every
     * later call.
     */
    public static String dlnaUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("beam_settings", 0);
        String existing = prefs.getString("dlna_uuid", null);
        // Returning the stored value keeps the identifier stable across calls and app restarts
        // once it has been written.
        if (existing != null) return existing;
        String fresh = java.util.UUID.randomUUID().toString();
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a later call in the same process already sees the new value.
        prefs.edit().putString("dlna_uuid", fresh).apply();
        return fresh;
    }

    public static final float[] STANDARD_FRAME_RATES = {23.976f, 24f, 25f, 29.97f, 30f, 48f, 50f, 59.94f, 60f};
    /**
     * Candidate rates offered to the user; 100 and 120 Hz extend the standard list, and the order
     * here sets the order in which matches are added to the result.
     */
    public static final float[] APP_REFRESH_RATE_OPTIONS = {23.976f, 24f, 25f, 29.97f, 30f, 48f, 50f, 59.94f, 60f, 100f, 120f};

    /**
     * Returns the refresh rates the connected display supports for the current resolution
     * as a subset of {APP_REFRESH_RATE_OPTIONS}.
     */
    public static Set getSupportedAppRefreshRates(android.app.Activity activity) {
        android.view.Display display;
        // API 30 and later read the display from the activity; older versions go through the
        // window manager's default display.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindow().getWindowManager().getDefaultDisplay();
        }
        Set empty = SetsKt.emptySet();
        // With no display or no current mode, there is nothing to compare against, so no rate is
        // reported as supported.
        if (display == null) return empty;

        android.view.Display.Mode currentMode = display.getMode();
        if (currentMode == null) return empty;

        // Collect all supported modes at the current physical resolution.
        ArrayList<android.view.Display.Mode> compatibleModes = new ArrayList<>();
        for (android.view.Display.Mode mode : display.getSupportedModes()) {
            // Keeping only modes at the current physical resolution means that picking one of the
            // returned rates never forces a resolution change.
            if (mode.getPhysicalWidth() == currentMode.getPhysicalWidth()
                    && mode.getPhysicalHeight() == currentMode.getPhysicalHeight()) {
                compatibleModes.add(mode);
            }
        }
        if (compatibleModes.isEmpty()) return empty;

        // A curated rate is "supported" if any mode's rate is within 0.5 Hz of it.
        ArrayList<Float> result = new ArrayList<>();
        for (float curated : APP_REFRESH_RATE_OPTIONS) {
            for (android.view.Display.Mode mode : compatibleModes) {
                // The 0.5 Hz tolerance lets one mode match several entries; for example, a 59.94
                // Hz mode matches both 59.94 and 60, since |59.94 − 60| = 0.06.
                if (Math.abs(mode.getRefreshRate() - curated) <= 0.5f) {
                    result.add(curated);
                    break;
                }
            }
        }
        return CollectionsKt.toSet(result);
    }

    public static void applyAppRefreshRate(android.app.Activity activity, float refreshRate) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        android.view.Display display;
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindow().getWindowManager().getDefaultDisplay();
        }
        if (display == null) return;

        android.view.Display.Mode currentMode = display.getMode();
        if (currentMode == null) return;

        android.view.Window window = activity.getWindow();
        // A rate of zero or less clears the preference by setting the mode id to 0; setAttributes
        // runs only when the id actually changes.
        if (refreshRate <= 0.0f) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            if (lp.preferredDisplayModeId != 0) {
                lp.preferredDisplayModeId = 0;
                window.setAttributes(lp);
            }
            return;
        }

        // Among the modes at the current resolution, pick the one whose rate is closest to the requested one.
        ArrayList<android.view.Display.Mode> compatibleModes = new ArrayList<>();
        for (android.view.Display.Mode mode : display.getSupportedModes()) {
            if (mode.getPhysicalWidth() == currentMode.getPhysicalWidth()
                    && mode.getPhysicalHeight() == currentMode.getPhysicalHeight()) {
                compatibleModes.add(mode);
            }
        }

        android.view.Display.Mode bestMatch = null;
        Iterator it = compatibleModes.iterator();
        if (it.hasNext()) {
            Object next = it.next();
            if (!it.hasNext()) {
                bestMatch = (android.view.Display.Mode) next;
            } else {
                bestMatch = (android.view.Display.Mode) next;
                float minDelta = Math.abs(bestMatch.getRefreshRate() - refreshRate);
                while (it.hasNext()) {
                    Object next2 = it.next();
                    float delta = Math.abs(((android.view.Display.Mode) next2).getRefreshRate() - refreshRate);
                    // The strict comparison keeps the earliest mode when two modes are equally
                    // close to the requested rate.
                    if (Float.compare(minDelta, delta) > 0) {
                        minDelta = delta;
                        bestMatch = (android.view.Display.Mode) next2;
                    }
                }
            }
        }
        // bestMatch stays null only when no supported mode has the current resolution.
        if (bestMatch == null) return;

        float chosenRate = bestMatch.getRefreshRate();
        // When even the closest mode is too far away, the method returns and leaves any earlier
        // preference in place; for example, a request for 120 on a display limited to 50 and 60 Hz
        // picks 60, whose 60 Hz gap exceeds 0.5, so nothing changes.
        if (Math.abs(chosenRate - refreshRate) > 0.5f) return;

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Writing the attributes only when the mode id differs avoids re-applying the same window
        // layout on repeated calls.
        if (lp.preferredDisplayModeId != bestMatch.getModeId()) {
            lp.preferredDisplayModeId = bestMatch.getModeId();
            window.setAttributes(lp);
        }
    }

}
