package com.brabelor.app.roundcorners.roundedcorners8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;
import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerOverlay;
import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

final class TestSupport {
    // The overlay is a process-wide singleton; each test gets a new application.
    static void resetOverlay() {
        ReflectionHelpers.setStaticField(RoundCornerOverlay.class, "instance", null);
    }

    // Runs the service with the Intent that the app last sent to startService.
    static RoundCornerService runNextStartedService(Application app) {
        return Robolectric.buildService(RoundCornerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    // The corners views that the window manager holds.
    static List<View> cornerViews(Application app) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(windowManager.getViews());
        views.removeIf(view -> !(view instanceof RoundCornerView));
        return views;
    }
}
