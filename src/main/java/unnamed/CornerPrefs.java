/*
 * Static helpers read and write the corner settings in the app's default SharedPreferences, so
 * every caller sees the same store under fixed keys. Each getter supplies a default, so a fresh
 * install reads as enabled, notification shown, no excluded apps, radius 10, opaque black and all
 * four corners on.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The app's settings.
public final class CornerPrefs {
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_NOTIFICATION = "show_notification";
    private static final String KEY_EXCLUDED_APPS = "excluded_apps";
    private static final String KEY_RADIUS = "radius";
    private static final String KEY_COLOR = "color";
    // Top-left, top-right, bottom-left, bottom-right, as RoundCornerView reads them.
    private static final String[] KEY_CORNERS = {"corner_top_left", "corner_top_right", "corner_bottom_left", "corner_bottom_right"};

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isNotificationShown(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION, true);
    }

    public static List<String> getExcludedApps(Context context) {
        // The stored set is copied into a new list, so callers never modify the set
        // SharedPreferences holds. An absent key yields an empty list.
        return new ArrayList<>(prefs(context).getStringSet(KEY_EXCLUDED_APPS, Collections.<String>emptySet()));
    }

    public static int getRadius(Context context) {
        return prefs(context).getInt(KEY_RADIUS, 10);
    }

    public static int getColor(Context context) {
        // 0xFF000000 is ARGB with full alpha and zero color channels, which is opaque black.
        return prefs(context).getInt(KEY_COLOR, 0xFF000000);
    }

    public static boolean[] getCorners(Context context) {
        boolean[] corners = new boolean[KEY_CORNERS.length];
        for (int i = 0; i < corners.length; i++) {
            // A missing key counts as true, so corners that have not been configured are drawn.
            corners[i] = prefs(context).getBoolean(KEY_CORNERS[i], true);
        }
        return corners;
    }
}
