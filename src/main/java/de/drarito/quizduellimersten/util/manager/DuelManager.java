/*
 * Loads, downloads and deletes duels kept as per-duel directories, and holds the most recently
 * loaded duel in memory. loadDuel runs a LoadDuelTask on the duel's directory and relays the
 * outcome to the caller's listener on the UI thread. downloadDuels and cleanUp(AppInfo) take duel
 * ids from the URLs in AppInfo and hand them to background tasks, while cleanUp(int) deletes a
 * directory at once.
 */
package de.drarito.quizduellimersten.util.manager;

import android.app.Activity;
import android.os.AsyncTask;

import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.task.CleanUpDuelsTask;
import de.drarito.quizduellimersten.task.DownloadDuelsTask;
import de.drarito.quizduellimersten.task.LoadDuelTask;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DuelHelper;
import de.drarito.quizduellimersten.util.helper.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuelManager
{
    public interface OnDuelLoadingListener
    {
        void onDuelLoadingSuccessful ( Duel duel );

        void onDuelLoadingFailed ();
    }

    private static final String TAG = DuelManager.class.getSimpleName ();

    private static DuelManager sInstance;

    private int mLastLoadedDuelId;
    private Activity mContext;
    private OnDuelLoadingListener mListener;
    private Duel mDuel;

    /**
     * The first call creates the instance with its Activity; later calls return that instance and
     * ignore their argument.
     */
    public static DuelManager getInstance ( Activity context )
    {
        if ( sInstance == null )
        {
            sInstance = new DuelManager ( context );
        }

        return sInstance;
    }

    public DuelManager ( Activity context )
    {
        this.mContext = context;
    }

    public Duel getDuel ()
    {
        return mDuel;
    }

    /**
     * False before any successful load, and false when the held duel has a different id.
     */
    public boolean isDuelLoaded ( int duelId )
    {
        return getDuel () != null && getDuel ().getId () == duelId;
    }

    /**
     * The callbacks read mListener only when they run on the UI thread, so the listener from the
     * most recent loadDuel call receives each outcome.
     */
    public void loadDuel ( final int id, OnDuelLoadingListener listener )
    {
        mLastLoadedDuelId = id;

        File duelDir = DuelHelper.getDuelDir ( mContext, id );

        new LoadDuelTask ( id, duelDir, new OnDuelLoadingListener ()
        {
            @Override
            public void onDuelLoadingSuccessful ( Duel duel )
            {
                // Stored on the task's callback thread before the UI-thread post, so getDuel
                // already returns the new duel when the listener runs.
                mDuel = duel;

                mContext.runOnUiThread ( new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        LOG.i ( TAG, "Load: Duel " + id );

                        if ( mListener != null )
                        {
                            mListener.onDuelLoadingSuccessful ( mDuel );
                        }
                    }
                } );
            }

            @Override
            public void onDuelLoadingFailed ()
            {
                mContext.runOnUiThread ( new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        LOG.w ( TAG, "Load: Failed to load duel " + id );

                        if ( mListener != null )
                        {
                            mListener.onDuelLoadingFailed ();
                        }
                    }
                } );

            }
        } ).execute ();

        this.mListener = listener;
    }

    /**
     * URLs whose extracted id is not positive are skipped, and two URLs with the same id leave
     * only the later one in the map. The task runs on the shared thread pool instead of the serial
     * AsyncTask executor.
     */
    public void downloadDuels ( AppInfo appInfo, DownloadDuelsTask.OnDownloadDuelsListener listener )
    {
        List<String> urls = appInfo.getDuelUrls ();
        Map<Integer, String> duelMap = new HashMap<Integer, String> ();

        for ( String url : urls )
        {
            int id = DuelHelper.extractDuelId ( url );

            if ( id > 0 )
            {
                duelMap.put ( id, url );
            }
        }

        new DownloadDuelsTask ( mContext, duelMap, listener )
                .executeOnExecutor ( AsyncTask.THREAD_POOL_EXECUTOR );
    }

    /**
     * Deletes the first directory whose name is exactly the id, e.g. "42" for duel 42, and skips
     * plain files with that name. Returns false when the duels directory is missing or holds no
     * such directory.
     */
    public boolean cleanUp ( int duelId )
    {
        File parent = DuelHelper.getDuelsDir ( mContext );

        if ( parent.exists () )
        {
            for ( File file : parent.listFiles () )
            {
                if ( !( file.isDirectory () && file.getName ().equals ( duelId + "" ) ) )
                {
                    continue;
                }

                FileHelper.delete ( file );

                LOG.d ( TAG, "Delete: Duel " + file.getName () );

                return true;
            }
        }

        return false;
    }

    /**
     * Unlike downloadDuels, the ids are not filtered, so non-positive extraction results also
     * reach CleanUpDuelsTask as strings.
     */
    public void cleanUp ( AppInfo appInfo )
    {
        List<String> urls = appInfo.getDuelUrls ();
        List<String> ids = new ArrayList<String> ();

        for ( String url : urls )
        {
            ids.add ( "" + DuelHelper.extractDuelId ( url ) );
        }

        new CleanUpDuelsTask ( mContext, ids ).execute ();
    }
}
