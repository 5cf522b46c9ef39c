/*
 * Checks both paths of SplashActivity. With overlay permission, the started service attaches one
 * corner view and posts a foreground notification. Without it, the overlay-permission settings
 * screen is opened.
 */
package com.brabelor.app.roundcorners.roundedcorners8;

import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.app;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.cornerViews;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.deliver;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.newService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.brabelor.app.roundcorners.roundedcorners8.activity.SplashActivity;
import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void tearDown() {
        // Clears the overlay singleton so views from one test don't leak into the next.
        TestSupport.resetOverlay();
    }

    @Test
    public void startAttachesCornersAndPostsNotification() {
        ShadowSettings.setCanDrawOverlays(true);
        // setup runs onCreate, which queues the service's start Intent.
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The service is created here and handed that queued Intent, since Robolectric only
        // records started services and does not run them.
        RoundCornerService service = deliver(newService());

        assertEquals(1, cornerViews().size());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startWithoutPermissionOpensOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The settings Intent is the activity start that the app queued.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
