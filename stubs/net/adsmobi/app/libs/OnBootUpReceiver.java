// Stand-in for the ad SDK's boot receiver, which can't be had here: a plain BroadcastReceiver that does nothing.
package net.adsmobi.app.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
