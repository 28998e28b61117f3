/*
 * Locates per-duel storage under a private app directory and derives duel ids from archive URLs;
 * getDuelDir only builds the path for an id and does not create it.
 */
package de.drarito.quizduellimersten.util.helper;

import android.content.Context;
import android.content.ContextWrapper;

import de.drarito.quizduellimersten.util.LOG;

import java.io.File;

public class DuelHelper
{
    public static final String TAG = DuelHelper.class.getSimpleName();
    public static final String DUELS_DIRECTORY = "duels";

    public static File getDuelsDir(Context context)
    {
        return new ContextWrapper(context).getDir(DUELS_DIRECTORY, Context.MODE_PRIVATE);
    }

    public static File getDuelDir(Context context, int id)
    {
        File duelsDir = getDuelsDir(context);
        return new File(duelsDir.getAbsolutePath() + "/" + id);
    }

    /**
     * Drops the ".zip" suffix and takes the last path segment, so ".../duels/42.zip" gives 42;
     * null, empty, non-zip or non-numeric input yields 0, which callers cannot tell apart from a
     * real id 0.
     */
    public static int extractDuelId(String url)
    {
        int id = 0;
        if (url != null && url.length() > 0 && url.endsWith(".zip"))
        {
            try
            {
                String[] params = url.substring(0, url.length() - 4).split("/");
                String duelId = params[params.length - 1];
                id = Integer.valueOf(duelId);
            }
            catch (NumberFormatException e)
            {
                LOG.e(TAG, e);
            }
        }
        return id;
    }
}
