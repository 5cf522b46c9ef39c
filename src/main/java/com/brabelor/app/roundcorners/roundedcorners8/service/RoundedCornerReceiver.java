package com.brabelor.app.roundcorners.roundedcorners8.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.adsmobi.app.libs.OnBootUpReceiver;

/**
 * Every broadcast it receives starts the service, after the OnBootUpReceiver handling.
 */
public class RoundedCornerReceiver extends OnBootUpReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        RoundCornerService.start(context);
    }

    // Sends a broadcast to this receiver shortly afterwards, which starts the service again.
    public static void scheduleRestart(Context context) {
        PendingIntent restartIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, RoundedCornerReceiver.class), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so while it sleeps the broadcast waits until
        // it wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 250L, restartIntent);
    }
}
