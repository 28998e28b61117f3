/*
 * Shows the jackpot amount in a JackpotView and updates it when a jackpot change arrives. The
 * starting amount travels in the fragment arguments, is read in onCreate, and is drawn once the
 * view exists. Later changes come through onJackpotChange, which updates the view and plays the
 * jackpot sound on the UI thread.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.view.JackpotView;
import de.drarito.quizduellimersten.view.listener.OnJackpotChangeListener;

public class JackpotFragment
        extends BaseFragment
        implements OnJackpotChangeListener {

    private static final String ARG_AMOUNT = "amount";

    private int mAmount;
    private JackpotView mJackpotView;

    public static JackpotFragment newInstance(int amount) {
        JackpotFragment fragment = new JackpotFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 2";
        if (getArguments() != null) {
            // Without arguments mAmount stays 0, so the view starts at 0.
            mAmount = getArguments().getInt(ARG_AMOUNT);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_jackpot, container, false);

        mJackpotView = (JackpotView) view.findViewById(R.id.jackpot_jackpot_view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The value is set here and not in onCreate, because mJackpotView is only found once
        // onCreateView has inflated the layout.
        init();
    }

    private void init() {
        mJackpotView.setValue(mAmount);
    }

    @Override
    protected boolean addToBackStack() {
        return false;
    }

    @Override
    protected int getActionBar() {
        return ACTION_BAR_PROFILE_AND_INFO;
    }

    @Override
    protected void onCreateActionBar(final View actionBar) {

    }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    @Override
    public void onJackpotChange(final int amountStudioTeam, final int amountTeamCaptain) {
        // The callback may come from a thread other than the main one, so the view update and
        // sound are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the studio team amount is shown; amountTeamCaptain is not used here.
                mJackpotView.setValue(amountStudioTeam);
                playSound(SoundManager.SOUND_JACKPOT);
            }
        });
    }
}
