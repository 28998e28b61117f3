/*
 * Reacts to connectivity broadcasts by asking NetworkManager to reconnect after a delay, but only
 * while the app is in the foreground. A pending flag blocks repeated requests: once a reconnect is
 * scheduled, further broadcasts are ignored until a handler clears the flag, twice the reconnect
 * delay later.
 */
package de.drarito.quizduellimersten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DeviceHelper;
import de.drarito.quizduellimersten.util.manager.NetworkManager;

public class WifiReceiver extends BroadcastReceiver {

    // Members ===========================================================================

    private static final String TAG = WifiReceiver.class.getSimpleName();

    private final static long RECONNECT_DELAY_MILLIS = 5000;

    private boolean isPendingReconnect;

    // Methods ===========================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // The Wi-Fi branch and the non-Wi-Fi branch both call reconnect; they differ only in the
        // log message.
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            LOG.d(TAG, "Wifi - Connected");
            reconnect(context);
        } else {
            LOG.d(TAG, "Wifi - Disconnected");
            reconnect(context);
        }
    }

    /**
     * Reconnects only while in foreground; further calls are ignored
     * until the waiting time has passed.
     */
    private void reconnect(Context context) {
        // isPendingReconnect is instance state, so it only filters broadcasts delivered to this
        // same receiver object.
        if (!isPendingReconnect && !DeviceHelper.isSentToBackground(context)) {
            isPendingReconnect = true;
            NetworkManager.getInstance().tryToReconnect(context, RECONNECT_DELAY_MILLIS);
            // With the 5000 ms delay the flag is cleared after 10000 ms. For example, a broadcast
            // at 0 ms schedules the reconnect and a second one at 3000 ms is dropped.
            long waitingMillis = RECONNECT_DELAY_MILLIS * 2;
            // new Handler() binds to the calling thread's Looper. onReceive is normally called on
            // the main thread, so the flag reset runs there as well.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPendingReconnect = false;
                }
            }, waitingMillis);
        }
    }
}
