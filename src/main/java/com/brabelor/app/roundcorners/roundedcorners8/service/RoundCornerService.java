package com.brabelor.app.roundcorners.roundedcorners8.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.NotificationCompat;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brabelor.app.roundcorners.roundedcorners8.R;
import com.brabelor.app.roundcorners.roundedcorners8.activity.SplashActivity;
import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerOverlay;

import java.util.List;

import unnamed.CornerPrefs;
import unnamed.PermissionUtils;

/**
 * Accessibility service that shows or hides the corner overlay; callers send commands as start
 * intents, and the intent action selects the step.
 */
public class RoundCornerService extends AccessibilityService {
    private String lastPackage;
    private RoundCornerOverlay overlay;

    @Override
    public void onCreate() {
        super.onCreate();
        this.overlay = RoundCornerOverlay.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command is ignored until PermissionUtils reports the permission, but START_STICKY
        // is still returned.
        if (PermissionUtils.hasPermission(getApplicationContext())) {
            // A sticky service recreated by the system gets a null intent, which is treated as no
            // action.
            String action = intent != null ? intent.getAction() : null;
            if (action != null) {
                if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_start_action")) {
                    this.overlay.show();
                    refreshNotification();
                } else if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_stop_action")) {
                    this.overlay.hide();
                    stopSelf();
                } else if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_color_action")) {
                    this.overlay.updateColor();
                } else if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_radius_action")) {
                    this.overlay.updateRadius();
                } else if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_corners_action")) {
                    this.overlay.updateCorners();
                } else if (action.equals("com.brabelor.app.roundcorners.roundedcorners8_notification")) {
                    refreshNotification();
                } else if (action.equals("toggle_notification")) {
                    // The flag must be stored before show(), because show() does nothing while the
                    // flag reads disabled.
                    boolean on = CornerPrefs.isEnabled(getApplicationContext());
                    CornerPrefs.setEnabled(getApplicationContext(), !on);
                    if (on) {
                        this.overlay.hide();
                    } else {
                        this.overlay.show();
                    }
                    // The notification is posted here even when the notification preference is
                    // off. It is rebuilt so its action label matches the new state.
                    startForeground(1101, buildNotification(true));
                    // Lets other components refresh their view of the enabled state.
                    sendBroadcast(new Intent("com.brabelor.app.roundcorners.roundedcorners8.ROUND_CORNERS_CHANGED"));
                }
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Foreground state follows the notification preference; stopForeground(true) also removes the
     * notification.
     */
    private void refreshNotification() {
        boolean showNotification = CornerPrefs.isNotificationShown(getApplicationContext());
        if (showNotification) {
            startForeground(1101, buildNotification(showNotification));
        } else {
            stopForeground(true);
        }
    }

    private Notification buildNotification(boolean on) {
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for a given request code. Code 0 here and
        // code 1 for the toggle keep the two intents separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.sumary_notification))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(on)
                .setShowWhen(false)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        PendingIntent toggleIntent = PendingIntent.getService(this, 1, new Intent(this, RoundCornerService.class).setAction("toggle_notification").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        boolean isChecked = CornerPrefs.isEnabled(getApplicationContext());
        // The action offers the opposite of the current state: when corners are on, it shows the
        // turn-off label and icon.
        builder.addAction(isChecked ? R.drawable.ic_notification_disable : R.drawable.ic_notification_enable, isChecked ? getString(R.string.rcs_notification_off) : getString(R.string.rcs_notification_on), toggleIntent);
        return builder.build();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes, such as a new activity in front, trigger the excluded-app
        // check.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            boolean enabled = CornerPrefs.isEnabled(getApplicationContext());
            if (enabled && PermissionUtils.hasPermission(getApplicationContext())) {
                List<String> excludedApps = CornerPrefs.getExcludedApps(getApplicationContext());
                String packageName;
                // With no excluded apps nothing changes here, and lastPackage keeps its previous
                // value.
                if (!excludedApps.isEmpty()) {
                    AccessibilityNodeInfo source = event.getSource();
                    CharSequence packageSource = source != null ? source.getPackageName() : null;
                    if (packageSource != null) {
                        packageName = packageSource.toString();
                    } else {
                        packageName = "";
                    }
                    this.lastPackage = packageName;
                    // An empty package name counts as not excluded, so the overlay is shown.
                    if (packageName.length() <= 0 || !excludedApps.contains(packageName)) {
                        this.overlay.show();
                    } else {
                        this.overlay.hide();
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the last foreground decision after a configuration change. It is skipped until
        // an event has recorded a package.
        if (CornerPrefs.isEnabled(getApplicationContext()) && this.lastPackage != null && this.lastPackage.length() > 0) {
            List<String> excludedApps = CornerPrefs.getExcludedApps(getApplicationContext());
            if (excludedApps.isEmpty() || !excludedApps.contains(this.lastPackage)) {
                this.overlay.show();
            } else {
                this.overlay.hide();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay window is removed before the restart is scheduled.
        this.overlay.hide();
        RoundedCornerReceiver.scheduleRestart(getApplicationContext());
    }

    @Override
    public void onTrimMemory(int level) {
        // Each of these hooks schedules a restart broadcast 250 ms later.
        RoundedCornerReceiver.scheduleRestart(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        RoundedCornerReceiver.scheduleRestart(getApplicationContext());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        RoundedCornerReceiver.scheduleRestart(getApplicationContext());
    }

    /**
     * These helpers deliver commands through onStartCommand; the action string picks the handler.
     */
    public static void start(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_start_action"));
    }

    public static void stop(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_stop_action"));
    }

    public static void changeColor(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_color_action"));
    }

    public static void changeRadius(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_radius_action"));
    }

    public static void changeCorners(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_corners_action"));
    }

    public static void updateNotification(Context context) {
        context.startService(new Intent(context.getApplicationContext(), RoundCornerService.class).setAction("com.brabelor.app.roundcorners.roundedcorners8_notification"));
    }
}
