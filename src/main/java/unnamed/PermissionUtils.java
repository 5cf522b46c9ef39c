package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    // Whether the app may draw overlays; granted at install below API 23.
    public static boolean hasPermission(Context context) {
        // canDrawOverlays exists only from API 23, so the version check must come first.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
