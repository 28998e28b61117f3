/*
 * Shows a start or waiting screen whose title, hint, buttons and sound depend on a Type. The Type
 * travels through the arguments as its ordinal and goes back out through getExtras. For a delayed
 * duel start, two buttons either open gambling registration or close the screen to join the duel.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

public class SplashFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_TYPE = "type";

    private SessionManager mSessionManager;
    private UserManager mUserManager;
    private TextView mTxtTitle;
    private TextView mTxtHint;
    private LinearLayout mLayButtons;
    private Type mType;

    public static SplashFragment newInstance(Type type) {

        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        // Stored as an ordinal, so the order of the Type constants must not change between writing
        // and reading the arguments.
        args.putInt(ARG_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LEVEL = "LEVEL 1";

        mUserManager = UserManager.getInstance(mContext);
        mSessionManager = SessionManager.getInstance(mContext);

        if (getArguments() != null) {
            // Without arguments mType stays null, and then none of the Type checks in init and
            // invalidate match.
            mType = Type.values()[getArguments().getInt(ARG_TYPE)];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        mTxtTitle = (TextView) view.findViewById(R.id.splash_txt_title);
        mTxtHint = (TextView) view.findViewById(R.id.splash_txt_hint);
        mLayButtons = (LinearLayout) view.findViewById(R.id.splash_lay_buttons);

        Button btnRegisterGambling = (Button) view.findViewById(R.id.splash_btn_register_gambling);
        btnRegisterGambling.setOnClickListener(this);

        Button btnJoinDuel = (Button) view.findViewById(R.id.splash_btn_join_duel);
        btnJoinDuel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {

        invalidate();

        // Only the two duel start types play a sound.
        if (mType == Type.DUEL_START) {

            playSound(SoundManager.SOUND_SHOW_START);
        }

        else
        if (mType == Type.DELAYED_DUEL_START) {

            playSound(SoundManager.SOUND_DELAYED_JOIN_IN);
        }
    }

    @Override
    protected boolean addToBackStack() {

        return false;
    }

    @Override
    protected int getActionBar() {

        // The action bar depends on the login state at the time it is queried.
        return (mSessionManager.isLoggedIn()) ? ACTION_BAR_PROFILE_AND_INFO : ACTION_BAR_BLANK;
    }

    @Override
    protected void onCreateActionBar(View view) {
    }

    @Override
    protected Bundle getExtras() {

        Bundle extras = new Bundle();
        // Passes the Type ordinal under FRAGMENT_EXTRA_SPLASH_TYPE.
        extras.putInt(FRAGMENT_EXTRA_SPLASH_TYPE, mType.ordinal());
        return extras;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.splash_btn_register_gambling:

                startFragment(GamblingFragment.newInstance());
                break;

            case R.id.splash_btn_join_duel:

                // Joining the duel just closes this screen.
                close();
                break;
            default:
                break;
        }
    }

    private void invalidate() {

        String title;
        // Only LOADING_CONTENT gets the keep-ready title; every other type shows the welcome
        // title.
        if (mType == Type.LOADING_CONTENT) {
            title = getString(R.string.splash_keep_ready);
        }
        else {
            title = getString(R.string.splash_welcome);
        }
        mTxtTitle.setText(title);
        // SPLASH hides the title with INVISIBLE, so it keeps its space, while the hint and the
        // buttons use GONE and only show for their one type.
        mTxtTitle.setVisibility((mType != Type.SPLASH) ? View.VISIBLE : View.INVISIBLE);
        mTxtHint.setVisibility((mType == Type.LOADING_CONTENT) ? View.VISIBLE : View.GONE);
        mLayButtons.setVisibility((mType == Type.DELAYED_DUEL_START) ? View.VISIBLE : View.GONE);
    }

    /**
     * The constants are sent as ordinals, so adding or reordering them changes what stored values
     * mean.
     */
    public enum Type {

        SPLASH,
        DUEL_START,
        DELAYED_DUEL_START,
        LOADING_CONTENT
    }
}
