/*
 * Base for fragments hosted by MainActivity. It configures the shared custom action bar before the
 * subclass builds its view and offers helpers for navigation, tracking, sound, keyboard and
 * browser. A positive code from getActionBar is used as a layout resource for the custom view;
 * zero or a negative constant reuses the standard action bar and switches its title and buttons on
 * or off. The host must implement OnBaseFragmentListener, which close uses to hand back the
 * subclass's extras. onCreateView also creates a non-cancelable progress dialog that subclasses
 * reach through getProgressDialog.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SoundManager;

public abstract class BaseFragment extends Fragment {

    public static final String FRAGMENT_EXTRA_SPLASH_TYPE = "extra.splash.type";
    public static final String FRAGMENT_EXTRA_ROUND_ID = "extra.round.id";
    public static final String FRAGMENT_EXTRA_ROUND_CAT_ID = "extra.item.id";
    public static final String FRAGMENT_EXTRA_QUESTION_INDEX = "extra.question.index";
    public static final String FRAGMENT_EXTRA_SEND_DELAY_MILLIS = "extra.send.delay.millis";
    public static final String FRAGMENT_EXTRA_RISK_FLAGS = "extra.risk.round.cat.ids";
    public static final String FRAGMENT_EXTRA_IS_RISK = "extra.is.risk";
    public static final String FRAGMENT_EXTRA_QUESTION_MARKERS = "extra.question.markers";
    /**
     * Modes must stay zero or negative, because onCreateView treats any positive getActionBar
     * value as a layout id.
     */
    public static final int ACTION_BAR_NONE = 0;
    public static final int ACTION_BAR_BLANK = -1;
    public static final int ACTION_BAR_BACK = -2;
    public static final int ACTION_BAR_PROFILE_AND_INFO = -3;

    /**
     * Passed unchanged to TrackingHelper by doTracking; stays null unless a subclass assigns it.
     */
    public String LEVEL;

    public ProgressDialog getProgressDialog() { return mProgressDialog; }

    private ProgressDialog mProgressDialog;
    private OnBaseFragmentListener mListener;
    private OnActionBarEventListener mActionBarEventListener;
    private SoundManager mSoundManager;

    protected MainActivity mContext;

    public void setActionBarEventListener(OnActionBarEventListener listener) {
        this.mActionBarEventListener = listener;
    }

    protected abstract boolean addToBackStack();

    protected abstract int getActionBar();

    protected abstract Bundle getExtras();

    protected abstract void onCreateActionBar(View root);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity fails with a ClassCastException here.
        mContext = (MainActivity) activity;

        try {
            // The cast failure is rethrown with the activity's name in the message.
            mListener = (OnBaseFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClosableFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that close after detaching does nothing.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // playSound depends on this, so it works only after onCreate has run.
        mSoundManager = SoundManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActionBar() > 0) {
            getActivity().getActionBar().setCustomView(getActionBar());
        } else {
            ((BaseActivity)getActivity()).initActionbar();
            View view = getActivity().getActionBar().getCustomView();
            RelativeLayout layRoot = ((RelativeLayout)view.findViewById(R.id.action_bar_lay_root));
            TextView txtTitle      = ((TextView)view.findViewById(R.id.action_bar_title));
            ImageView btnBack       = ((ImageView)view.findViewById(R.id.action_bar_btn_back));
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener can consume the click by returning true; otherwise the fragment
                    // stored under mLastReplacedFragmentTag is tracked again before the activity
                    // handles back.
                    if (mActionBarEventListener == null || ! mActionBarEventListener.onActionBarBackButtonClick()) {
                        BaseFragment last = (BaseFragment)mContext.getFragmentManager().
                                findFragmentByTag(mContext.mLastReplacedFragmentTag);
                        if (last != null) {
                            last.doTracking();
                        }
                        getActivity().onBackPressed();
                    }
                }
            });
            ImageView btnProfile    = ((ImageView)view.findViewById(R.id.action_bar_btn_profile));
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFragment(ProfileFragment.newInstance());
                }
            });
            ImageView btnInfo       = ((ImageView)view.findViewById(R.id.action_bar_btn_info));
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFragment(InfoFragment.newInstance());
                }
            });

            // A negative code that matches no case leaves the views as the layout inflated them.
            switch (getActionBar()) {
                case ACTION_BAR_BLANK:
                    txtTitle.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.GONE);
                    btnProfile.setVisibility(View.GONE);
                    btnInfo.setVisibility(View.GONE);
                    layRoot.setBackgroundResource(R.drawable.bg_action_bar);
                    break;
                case ACTION_BAR_BACK:
                    txtTitle.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                    btnProfile.setVisibility(View.GONE);
                    btnInfo.setVisibility(View.GONE);
                    layRoot.setBackgroundResource(R.drawable.bg_action_bar);
                    break;
                case ACTION_BAR_PROFILE_AND_INFO:
                    txtTitle.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.GONE);
                    btnProfile.setVisibility(View.VISIBLE);
                    btnInfo.setVisibility(View.VISIBLE);
                    layRoot.setBackgroundResource(R.drawable.bg_action_bar);
                    break;
                case ACTION_BAR_NONE:
                    txtTitle.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    btnProfile.setVisibility(View.GONE);
                    btnInfo.setVisibility(View.GONE);
                    layRoot.setBackgroundResource(R.drawable.bg_action_bar_none);
                    break;
            }
            // Runs after the switch, so the profile button ends up hidden in every mode, including
            // ACTION_BAR_PROFILE_AND_INFO.
            btnProfile.setVisibility(View.GONE);
        }

        // Receives the fragment's own layout or the default bar just configured, whichever is
        // currently the custom view.
        onCreateActionBar(getActivity().getActionBar().getCustomView());

        // A new dialog is made on every onCreateView; because it is not cancelable, back presses
        // and outside taps do not dismiss it.
        mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setCancelable(false);
        // Fragment's default onCreateView returns null, so this base provides no content view of
        // its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void doTracking() {
        TrackingHelper.doTracking(mContext, LEVEL);
    }

    protected void close() {
        // Does nothing once the fragment is detached.
        if (mListener != null) {
            mListener.onFragmentClose(this, getExtras());
        }
    }

    /**
     * The host must be a MainActivity, which performs the transaction.
     */
    protected void startFragment(BaseFragment fragment) {
        ((MainActivity)getActivity()).requestFragmentTransaction(fragment);
    }

    protected void startWebBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    protected void hideKeyboard(IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    protected void playSound(int key) {
        mSoundManager.play(key);
    }

    protected boolean onBackPressed() {
        return false;
    }

    public interface OnBaseFragmentListener {
        void onFragmentClose(BaseFragment fragment, Bundle extras);
    }

    /**
     * Returning true suppresses the back button's default tracking and onBackPressed call.
     */
    public interface OnActionBarEventListener {
        boolean onActionBarBackButtonClick();
    }


}
