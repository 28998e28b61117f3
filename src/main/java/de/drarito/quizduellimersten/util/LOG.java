/*
 * Thin static wrappers over android.util.Log, plus one helper that shows a short Toast. The
 * overloads without a tag log under TAG. The Throwable overloads use String.valueOf of the
 * throwable as the message and pass the throwable on, so its stack trace is logged too.
 */
package de.drarito.quizduellimersten.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log-Ausgaben der App über android.util.Log; ohne Tag wird TAG verwendet.
 */
public class LOG {

    public static final String TAG = "ITV";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        // String.valueOf makes a null throwable log as "null" instead of throwing.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Zeigt den Text kurz als Toast an.
     */
    public static void toast(Context context, int stringResId) {
        // Toast needs a thread with a Looper, so this is normally called from the UI thread.
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }
}
