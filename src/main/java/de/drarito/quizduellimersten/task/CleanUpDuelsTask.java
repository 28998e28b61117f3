/*
 * Deletes stored duel folders in the background once they are no longer wanted. Every subdirectory
 * of the duels directory whose name is not in the given id list is removed, together with the
 * saved user result for that duel.
 */
package de.drarito.quizduellimersten.task;

import android.app.Activity;
import android.os.AsyncTask;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DuelHelper;
import de.drarito.quizduellimersten.util.helper.FileHelper;
import de.drarito.quizduellimersten.util.manager.ResultManager;

import java.io.File;
import java.util.List;

public class CleanUpDuelsTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = CleanUpDuelsTask.class.getSimpleName();

    private Activity mActivity;

    private List<String> mDuelIds;



    public CleanUpDuelsTask(Activity activity, List<String> duelIds) {
        mActivity = activity;
        mDuelIds = duelIds;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File duelsDir = DuelHelper.getDuelsDir(mActivity);
        if (duelsDir.exists()) {
            for (File file : duelsDir.listFiles()) {
                // Only directories are considered, so plain files such as leftover zip archives
                // stay. The match is on the exact folder name string, so id 7 must appear in the
                // list as "7".
                if (file.isDirectory() && !mDuelIds.contains(file.getName())) {
                    // Delete
                    FileHelper.delete(file);

                    // Delete result also
                    try {
                        // Folder names that are not integers are still deleted, but no user result
                        // can be cleared for them; the parse error is logged.
                        int duelId = Integer.valueOf(file.getName());
                        ResultManager.clearUserResult(mActivity, duelId);
                    } catch (NumberFormatException e) {
                        LOG.e(TAG, e);
                    }

                    LOG.d(TAG, "Delete: Duel " + file.getName());
                }
            }
        }

        return null;
    }
}
