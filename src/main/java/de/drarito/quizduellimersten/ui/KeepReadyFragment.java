/*
 * Shows a short countdown bar with a keep ready sound before a round. The round id, risk flags and
 * two delays arrive as arguments and are read in onCreate. The base ProgressFragment drives the
 * bar through getProgressBar and getProgressDuration, and getExtras hands the round id, risk flags
 * and send delay on under the shared FRAGMENT_EXTRA keys.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.manager.SoundManager;

public class KeepReadyFragment
        extends ProgressFragment {

    private static final String ARG_ROUND_ID         = "round.id";
    private static final String ARG_RISK_FLAGS       = "risk.flags";
    private static final String ARG_DELAY_MILLIS     = "delay.millis";
    private static final String ARG_SEND_DELAY_MILLIS = "send.delay.millis";

    private long      mDelayMillis;
    private long      mSendDelayMillis;
    /**
     * Stored as received and passed on unchanged; this fragment never reads the individual flags.
     */
    private boolean[] mRiskFlags;
    private int       mRoundId;
    private ProgressBar mProgressBar;

    public static KeepReadyFragment newInstance(int roundId, boolean[] riskFlags, long delayMillis, long sendDelayMillis) {
        KeepReadyFragment fragment = new KeepReadyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROUND_ID, roundId);
        args.putBooleanArray(ARG_RISK_FLAGS, riskFlags);
        args.putLong(ARG_DELAY_MILLIS, delayMillis);

        args.putLong(ARG_SEND_DELAY_MILLIS, sendDelayMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 2";
        if (getArguments() != null) {
            mRoundId = getArguments().getInt(ARG_ROUND_ID);
            // Without arguments all fields keep their defaults: 0, null and false.
            mRiskFlags = getArguments().getBooleanArray(ARG_RISK_FLAGS);
            mDelayMillis = getArguments().getLong(ARG_DELAY_MILLIS);
            mSendDelayMillis = getArguments().getLong(ARG_SEND_DELAY_MILLIS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_keep_ready, container, false);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Played once the view exists, so the sound starts with the visible countdown.
     */
    private void init() {
        playSound(SoundManager.SOUND_KEEP_READY);
    }

    @Override
    protected boolean addToBackStack() {
        return false;
    }

    @Override
    protected int getActionBar() {
        return ACTION_BAR_NONE;
    }

    @Override
    protected void onCreateActionBar(final View actionBar) {
    }

    @Override
    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    protected int getProgressDuration() {
        // The bar runs for the short duration minus the delay already passed; a delay of 500 ms
        // shortens the bar by 500 ms. The cast to int assumes the delay fits in an int.
        return PROGRESS_DURATION_SHORT - (int) mDelayMillis;
    }

    @Override
    protected Bundle getExtras() {
        // Only the send delay is passed on; mDelayMillis is used up in getProgressDuration.
        Bundle extras = new Bundle();
        extras.putInt(FRAGMENT_EXTRA_ROUND_ID, mRoundId);
        extras.putBooleanArray(FRAGMENT_EXTRA_RISK_FLAGS, mRiskFlags);
        extras.putLong(FRAGMENT_EXTRA_SEND_DELAY_MILLIS, mSendDelayMillis);
        return extras;
    }
}
