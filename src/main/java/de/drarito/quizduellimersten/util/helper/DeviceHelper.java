/*
 * Reports device facts from system services and resources: connectivity, phone versus tablet,
 * foreground state, package version and display density bucket. Two static fields hold state.
 * sIsPhone is computed by init and stays true until init runs. The stored background flag is
 * written only through its setter and is independent of the live isSentToBackground(Context)
 * check, which queries ActivityManager on every call. The version lookups log a missing package
 * and fall back to "" or 0.
 */
package de.drarito.quizduellimersten.util.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import de.drarito.quizduellimersten.util.LOG;

import java.util.List;

/**
 * Geräte-Informationen: Netz, Gerätetyp, Version, Display und ob die App im Hintergrund ist.
 */
public class DeviceHelper {

    /**
     * Tag passed to LOG.e by the version lookups.
     */
    private static final String TAG = DeviceHelper.class.getSimpleName();

    /**
     * Devices whose smallest width is below this (dp) count as phones.
     */
    private static final int TABLET_MIN_SMALLEST_WIDTH_DP = 600;

    /**
     * Defaults to true, so isPhone reports a phone until init has run.
     */
    private static boolean sIsPhone = true;
    /**
     * Stays false until setSentToBackground is called; nothing in this class derives it from the
     * live check.
     */
    private static boolean sIsSentToBackground;

    public static void init(Context context) {
        // The comparison is strict: a smallest width of 411 dp counts as a phone, and 600 dp
        // counts as a tablet.
        sIsPhone = context.getResources().getConfiguration().smallestScreenWidthDp < TABLET_MIN_SMALLEST_WIDTH_DP;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Set by init.
     */
    public static boolean isPhone() {
        return sIsPhone;
    }

    /**
     * The stored flag.
     */
    public static boolean isSentToBackground() {
        return sIsSentToBackground;
    }

    public static void setSentToBackground(boolean isSentToBackground) {
        sIsSentToBackground = isSentToBackground;
    }

    /**
     * Live check: true when the app's process is no longer in the foreground.
     */
    public static boolean isSentToBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The process list can be null; then the loop is skipped and the method falls through to
        // true.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process whose name equals the package name decides; only exact
                // foreground importance counts as not in background.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // When there is no list or no matching process, the app is treated as in the background.
        return true;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(TAG, e);
            // An empty string stands in for the name when the package lookup fails.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(TAG, e);
            return 0;
        }
    }

    public static String getDensityName(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket includes its upper bound. 240 dpi gives hdpi, 420 gives xxhdpi, and anything
        // above 480 gives xxxhdpi.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_TV) {
            return "tvdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
