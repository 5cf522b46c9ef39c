package com.brabelor.app.roundcorners.roundedcorners8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.brabelor.app.roundcorners.roundedcorners8.activity.SplashActivity;
import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetOverlay();
    }

    @Test
    public void startAttachesCornersAndPostsNotification() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        RoundCornerService service = TestSupport.runNextStartedService(app);

        assertEquals(1, TestSupport.cornerViews(app).size());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startWithoutPermissionOpensOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        TestSupport.runNextStartedService(app);
        assertTrue(TestSupport.cornerViews(app).isEmpty());
    }
}
