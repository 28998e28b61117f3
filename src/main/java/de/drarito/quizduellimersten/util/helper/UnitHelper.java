/*
 * Parses second-precision UTC timestamps into epoch milliseconds, returning 0 when the input is
 * null or does not parse; "1970-01-01T00:00:01" gives 1000.
 */
package de.drarito.quizduellimersten.util.helper;

import de.drarito.quizduellimersten.util.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UnitHelper
{
    public static final String TAG = UnitHelper.class.getSimpleName();

    public static long utcToMillis(String utc)
    {
        // A new formatter per call keeps SimpleDateFormat's mutable state from being shared
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(0);
        if (utc != null)
        {
            try
            {
                date = df.parse(utc);
            }
            catch (ParseException e)
            {
                LOG.e(TAG, e);
            }
        }
        return date.getTime();
    }
}
