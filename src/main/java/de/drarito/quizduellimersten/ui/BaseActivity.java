/*
 * Base for activities that installs the custom action bar on create and notices when the app goes
 * to or returns from the background. onPause sets a static DeviceHelper flag and calls
 * onSentToBackground; the next onResume that finds the flag clears it and calls
 * onReturnFromBackground. Because the flag is shared, only the first activity resumed after that
 * receives the return call. Subclasses override the two empty hooks.
 */
package de.drarito.quizduellimersten.ui;

import android.app.ActionBar;
import android.os.Bundle;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DeviceHelper;

public abstract class BaseActivity extends HockeyAppActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Cleared in onPostResume, so a true value lasts at most until the end of the next resume.
     */
    private boolean mResumeAfterActivityResult;
    protected String mLastReplacedFragmentTag;

    public boolean isResumeAfterActivityResult() {
        return mResumeAfterActivityResult;
    }

    public void setResumeAfterActivityResult(boolean resumeAfterActivityResult) {
        this.mResumeAfterActivityResult = resumeAfterActivityResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (DeviceHelper.isSentToBackground()) {
            DeviceHelper.setSentToBackground(false);
            onReturnFromBackground();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        setResumeAfterActivityResult(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (DeviceHelper.isSentToBackground(this)) {
            DeviceHelper.setSentToBackground(true);
            onSentToBackground();
        }
    }

    protected void initActionbar() {
        // getActionBar returns null when the theme has no action bar; the resulting exception is
        // only logged.
        try {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.action_bar);
            getActionBar().show();
        } catch (Exception e) {
            LOG.e(TAG, e);
        }
    }

    protected void onSentToBackground() {

    }

    protected void onReturnFromBackground() {

    }


}
