/*
 * Robolectric tests drive RoundCornerService the way the app does. A static helper such as start
 * or changeColor queues an Intent, and deliver passes that Intent to onStartCommand on a service
 * built by newService. The outcome is read from the RoundCornerView instances the window manager
 * holds and from the shadow's last foreground notification. Overlay permission is granted before
 * each test and the overlay singleton is cleared after it, so no views carry over between tests.
 */
package com.brabelor.app.roundcorners.roundedcorners8;

import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.app;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.cornerViews;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.deliver;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.newService;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import unnamed.CornerPrefs;

@RunWith(RobolectricTestRunner.class)
public class RoundCornerServiceTest {
    private static final int RED = 0xFFFF0000;
    /**
     * The action RoundCornerService.start sends; the boot receiver and the restart alarm are
     * expected to send it too.
     */
    private static final String START = "com.brabelor.app.roundcorners.roundedcorners8_start_action";

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        TestSupport.resetOverlay();
    }

    /**
     * start must run before deliver, because deliver consumes the next queued started-service
     * Intent.
     */
    private static RoundCornerService started() {
        RoundCornerService.start(app());
        return deliver(newService());
    }

    // Window events act only while some app is excluded.
    private static void excludeApp() {
        // Writes, as a one-element set, the raw key that CornerPrefs.getExcludedApps reads.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putStringSet("excluded_apps", Collections.singleton("com.example.excluded")).apply();
    }

    /**
     * Feeds the service a window-state-changed event whose source node carries packageName.
     */
    private static void windowOf(RoundCornerService service, String packageName) {
        AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
        source.setPackageName(packageName);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commandsUpdateTheAttachedViewAndStop() {
        RoundCornerService service = started();
        // The stored values change before the helpers run. Each helper's Intent is delivered right
        // after it is sent, so deliver takes the matching one.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("color", RED)
                .putInt("radius", 30).putBoolean("corner_top_left", false)
                .putBoolean("show_notification", false).apply();

        RoundCornerService.changeColor(app());
        deliver(service);
        RoundCornerService.changeRadius(app());
        deliver(service);
        RoundCornerService.changeCorners(app());
        deliver(service);
        // With the top-left corner off, pixel (0,0) stays transparent (0). Pixel (189,10), which
        // is 10 pixels in from the right edge and 10 from the top, takes the new red.
        Bitmap bitmap = render(cornerViews().get(0));
        assertEquals(0, bitmap.getPixel(0, 0));
        assertEquals(RED, bitmap.getPixel(189, 10));

        // show_notification was set to false above, so updating the notification ends the
        // foreground state.
        RoundCornerService.updateNotification(app());
        deliver(service);
        assertTrue(shadowOf(service).isForegroundStopped());

        // Stopping removes the corner view from the window manager, and the service stops itself.
        RoundCornerService.stop(app());
        deliver(service);
        assertTrue(cornerViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void excludedAppHidesCornersAndRotationFollowsTheLastApp() {
        excludeApp();
        RoundCornerService service = started();

        // A window from the excluded app removes the corners, and a window from any other app
        // brings back exactly one view.
        windowOf(service, "com.example.excluded");
        assertTrue(cornerViews().isEmpty());
        windowOf(service, "com.example.other");
        assertEquals(1, cornerViews().size());
        // A configuration change, as on rotation, keeps the corners for the last seen app and must
        // not add a second view.
        service.onConfigurationChanged(new Configuration());
        assertEquals(1, cornerViews().size());
    }

    @Test
    public void notificationActionTogglesCorners() {
        RoundCornerService service = started();
        // While corners are enabled, the first notification action carries the off label.
        Notification.Action action = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals(app().getString(R.string.rcs_notification_off), action.title);

        // Passes the Intent saved in the action's PendingIntent to onStartCommand, as a tap would.
        service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);

        assertFalse(CornerPrefs.isEnabled(app()));
        assertTrue(cornerViews().isEmpty());
        assertEquals(app().getString(R.string.rcs_notification_on),
                shadowOf(service).getLastForegroundNotification().actions[0].title);
        // The last broadcast the app sent carries the corners-changed action.
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.brabelor.app.roundcorners.roundedcorners8.ROUND_CORNERS_CHANGED",
                broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void bootStartsServiceAndDestroyRestartsIt() {
        // Idling the main looper lets the boot broadcast reach its receiver, which starts the
        // service with the start action.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START, shadowOf(app()).getNextStartedService().getAction());

        // Destroying a freshly created service schedules an alarm 250 ms after the current
        // elapsed-realtime reading.
        Robolectric.buildService(RoundCornerService.class).create().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 250, alarm.getTriggerAtMs());

        // Firing that alarm starts the service again with the same start action.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START, shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void nothingShownWithoutPermissionOrWhileDisabled() {
        excludeApp();
        // Without overlay permission, a window event adds no view and no foreground notification
        // is posted.
        ShadowSettings.setCanDrawOverlays(false);
        RoundCornerService service = started();
        windowOf(service, "com.example.other");
        assertTrue(cornerViews().isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());

        // With permission restored but corners disabled, a new start followed by a window event
        // still shows nothing.
        ShadowSettings.setCanDrawOverlays(true);
        CornerPrefs.setEnabled(app(), false);
        RoundCornerService.start(app());
        deliver(service);
        windowOf(service, "com.example.other");
        assertTrue(cornerViews().isEmpty());
    }
}
