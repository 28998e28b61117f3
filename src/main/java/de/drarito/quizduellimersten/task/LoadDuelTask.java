/*
 * Builds a Duel from the JSON files in a duel directory that is already unpacked, and reports the
 * outcome through DuelManager's loading listener. The directory, catalogue.json and
 * studioteam.json are required; if any is missing, loading ends with onDuelLoadingFailed.
 * captain.json is optional. The files are located under the directory with FileHelper.findFile,
 * read as text and passed to Duel. The listener is called from doInBackground, so its methods run
 * on the worker thread, not the UI thread.
 */
package de.drarito.quizduellimersten.task;

import android.os.AsyncTask;

import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.FileHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;

import java.io.File;

public class LoadDuelTask extends AsyncTask<Void, Void, Object> {

    // Members
    private static final String TAG = LoadDuelTask.class.getSimpleName();
    private File mDuelDir;
    private int mId;
    private DuelManager.OnDuelLoadingListener mListener;

    // Constructor
    public LoadDuelTask(int id, File duelDir, DuelManager.OnDuelLoadingListener listener) {
        mId         = id;
        mDuelDir    = duelDir;
        mListener   = listener;
    }

    // Methods
    @Override
    protected Object doInBackground(Void... params) {

        // Check directory exists
        if (!mDuelDir.exists()) {
            // Failure is reported directly and the method returns, so no further checks run.
            if (mListener != null) {
                mListener.onDuelLoadingFailed();
            }
            return null;
        }

        // Check catalogue exists
        File catalogueFile = FileHelper.findFile(mDuelDir.getPath(), "catalogue.json");
        // A catalogue that is null or does not exist ends loading here, and the studio team file
        // is not checked.
        if (catalogueFile == null || !catalogueFile.exists()) {
            if (mListener != null) {
                mListener.onDuelLoadingFailed();
            }
        } else {
            // Load next catalogue

            // Check studio team file
            File studioteamFile = FileHelper.findFile(mDuelDir.getPath(), "studioteam.json");
            if (studioteamFile == null || !studioteamFile.exists()) {
                if (mListener != null) {
                    mListener.onDuelLoadingFailed();
                }
            } else {

                // Vars
                String catalogue = null;
                String studioteam = null;
                String captain = null;

                // Check team captain file ( optional )
                File captainFile = FileHelper.findFile(mDuelDir.getPath(), "captain.json");

                // Load all json files
                try {

                    // Catalogue
                    catalogue = FileHelper.getJsonFromFile(catalogueFile.getPath());
                    // Wraps the catalogue file content as the value of a catalogue key, so a file
                    // holding [..] becomes {"catalogue":[..]} before it reaches Duel.
                    catalogue = "{\"catalogue\":" + catalogue + "}";

                    // Studioteam
                    studioteam = FileHelper.getJsonFromFile(studioteamFile.getPath());

                    // Captain ( optional )
                    if (captainFile != null && captainFile.exists()) {
                        captain = FileHelper.getJsonFromFile(captainFile.getPath());
                    }
                } catch (Exception e) {
                    LOG.e(TAG, e);
                    if (mListener != null) {
                        mListener.onDuelLoadingFailed();
                    }
                    return null;
                }

                // Reading and building sit in separate try blocks. A read error fails before any
                // Duel exists. An exception thrown by the Duel constructor or by putCaptain is
                // caught here and is also reported as onDuelLoadingFailed.
                try {
                    // Create duel
                    Duel duel = new Duel(mId, catalogue, studioteam);
                    if (captainFile != null) {
                        duel.putCaptain(captain);
                    }

                    if (mListener != null) {
                        mListener.onDuelLoadingSuccessful(duel);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    if (mListener != null) {
                        mListener.onDuelLoadingFailed();
                    }
                }
            }
        }

        return null;
    }


}
