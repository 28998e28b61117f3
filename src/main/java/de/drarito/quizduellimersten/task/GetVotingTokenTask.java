/*
 * Requests a voting token for the current user's data and stores it in the session before the
 * caller is notified. The request data is read from UserManager when the task is built, so later
 * changes to that data do not affect a running task. On success, the token, the checksum and a
 * cleared expired flag are committed to SessionManager. The user index derived from the token is
 * then committed to UserManager.
 */
package de.drarito.quizduellimersten.task;

import android.content.Context;

import de.drarito.quizduellimersten.model.ItvData;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.VotingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.web.ItvService;

public class GetVotingTokenTask extends BaseTask<ItvToken> {

    // Members
    public static final String TAG = GetVotingTokenTask.class.getSimpleName();

    private Context         mContext;
    private ItvService      mItvService;
    private ItvData         mItvData;
    private SessionManager  mSessionManager;
    private UserManager     mUserManager;

    // Constructors
    public GetVotingTokenTask(Context context, Callback<ItvToken> callback) {
        super(callback);

        // Parameters
        mContext        = context;
        mListener       = callback;
        mSessionManager = SessionManager.getInstance(mContext);
        mUserManager    = UserManager.getInstance(mContext);
        mItvService     = RestHelper.getItvService(true);

        // Variables
        mItvData = mUserManager.getData();
    }

    @Override
    protected ItvToken doRequest() {
        return mItvService.getVotingToken(mItvData);
    }

    @Override
    protected void onPostExecute(ItvToken response) {
        // Token
        LOG.d(TAG, "VotingToken: " + (response != null ? response.toString() : "null"));
        // Set SessionManager
        if (response != null) {
            // These calls run in onPostExecute on the UI thread, and all of them finish before
            // super.onPostExecute calls onSuccess. The callback therefore already sees the new
            // token in SessionManager.
            mSessionManager.setVotingToken(response.getVotingToken());
            mSessionManager.setVotingChecksum(response.getVotingChecksum());
            mSessionManager.setVotingTokenExpired(false);
            mSessionManager.commit(mContext);
            // Set UserManager
            mUserManager.setUserIndex(VotingHelper.getUserIndex(mSessionManager.getVotingToken()));
            // The index is computed from the token just stored, so this step must come after the
            // SessionManager update above.
            mUserManager.commit(mContext);
        }

        super.onPostExecute(response);
    }


}
