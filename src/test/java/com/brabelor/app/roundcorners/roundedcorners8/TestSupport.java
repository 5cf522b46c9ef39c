/*
 * Helpers shared by the Robolectric tests. They fetch the application, build a service, pass it
 * the app's queued start Intent, list the corner views the window manager holds, and render a view
 * into a bitmap.
 */
package com.brabelor.app.roundcorners.roundedcorners8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;
import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerOverlay;
import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

final class TestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // The overlay is a process-wide singleton; each test gets a new application.
    static void resetOverlay() {
        // Sets the private static field named instance to null through reflection, so the next
        // test builds a fresh overlay.
        ReflectionHelpers.setStaticField(RoundCornerOverlay.class, "instance", null);
    }

    static RoundCornerService newService() {
        return Robolectric.buildService(RoundCornerService.class).create().get();
    }

    // Hands the service the Intent that the app last sent to startService.
    static RoundCornerService deliver(RoundCornerService service) {
        // getNextStartedService removes the Intent from the queue, so successive calls deliver
        // pending Intents in the order they were sent. Flags 0 and start id 1 describe a plain
        // first start.
        service.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 1);
        return service;
    }

    // The corners views that the window manager holds.
    static List<View> cornerViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(windowManager.getViews());
        // Every view that is not a RoundCornerView is dropped from the copy.
        views.removeIf(view -> !(view instanceof RoundCornerView));
        return views;
    }

    static Bitmap render(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view doesn't paint
        // reads as 0.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
