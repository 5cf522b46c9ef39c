/*
 * Starts the corner service when the app launches. If the app may not yet draw over other apps, it
 * first opens the system overlay-permission screen for this package.
 */
package com.brabelor.app.roundcorners.roundedcorners8.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.brabelor.app.roundcorners.roundedcorners8.service.RoundCornerService;

import unnamed.PermissionUtils;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasPermission(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        // The service is started even while the permission screen opens, and the activity then
        // finishes without showing any UI of its own.
        RoundCornerService.start(this);
        finish();
    }
}
