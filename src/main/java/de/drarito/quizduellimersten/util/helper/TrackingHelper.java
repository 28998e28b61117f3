/*
 * Sends view events through IOLSession off the main thread, gated by a stored boolean setting.
 */
package de.drarito.quizduellimersten.util.helper;

import android.content.Context;
import android.os.AsyncTask;

import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.LOG;

public class TrackingHelper
{
    public static void doTracking(Context context, String level)
    {
        LOG.d("Tracking: " + level);
        // Tracking runs only when this setting reads true, and true is passed as the fallback for
        // an unset value.
        if (AppSettings.getBoolean(context, "tracking.optout", true))
        {
            // The serial executor delivers events one at a time in the order they were requested.
            new TrackingTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, level);
        }
    }

    private static class TrackingTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... strings)
        {
            for (String s : strings)
            {
                IOLSession.logEvent(IOLEventType.ViewAppeared, s, null);
            }
            return null;
        }
    }
}
