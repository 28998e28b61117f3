/*
 * Shows the team about to play in the current duel, either the team captain or the studio team
 * taken from DuelManager, with a title, its member list, its image and, after the first round, the
 * jackpot. newInstance stores round, captain flag and jackpot in the arguments, onCreate reads
 * them, onCreateView binds the views, and onViewCreated calls init, which runs invalidate to fill
 * everything in. invalidate therefore needs both the arguments and the bound views. Later jackpot
 * changes come in through onJackpotChange and are posted to the jackpot view.
 */
package de.drarito.quizduellimersten.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.StudioTeam;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.view.JackpotView;
import de.drarito.quizduellimersten.view.listener.OnJackpotChangeListener;

public class CandidatesFragment extends BaseFragment implements OnJackpotChangeListener {
    /**
     * Bundle keys shared by newInstance and onCreate; a value written under one key is only found
     * if both sides use the same constant.
     */
    private static final String ARG_ROUND = "round";
    private static final String ARG_IS_CAPTAIN = "team.captain";
    private static final String ARG_JACKPOT_AMOUNT = "jackpot.amount";

    /**
     * Round 0 is treated as the first round; any other value also appears in the enter-round text.
     */
    private int mRound;
    private boolean mIsTeamCaptain = false;
    private int mJackpotAmount;

    private TextView mTxtTitle;
    private TextView mTxtPreJackpot;
    private JackpotView mTxtJackpot;
    private TextView mTxtEnterRound;
    private TextView mTxtPlayersTitle;
    private ImageView mImgStudioTeam;
    private LinearLayout mLayPlayerNames;
    private LinearLayout mLayBox;

    private DuelManager mDuelManager;

    /**
     * Values go into the fragment arguments rather than fields, so the system keeps them when it
     * recreates the fragment.
     */
    public static CandidatesFragment newInstance(int round, boolean isTeamCaptain, int jackpotAmount) {
        CandidatesFragment fragment = new CandidatesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROUND, round);
        args.putBoolean(ARG_IS_CAPTAIN, isTeamCaptain);
        args.putInt(ARG_JACKPOT_AMOUNT, jackpotAmount);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidatesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 2";

        mDuelManager = DuelManager.getInstance(getActivity());

        // Without arguments the fields keep their defaults: round 0 (first round), studio team,
        // and jackpot 0.
        if (getArguments() != null) {
            mRound = getArguments().getInt(ARG_ROUND);
            mIsTeamCaptain = getArguments().getBoolean(ARG_IS_CAPTAIN);
            mJackpotAmount = getArguments().getInt(ARG_JACKPOT_AMOUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_candidates, container, false);

        mTxtTitle = (TextView) view.findViewById(R.id.candidates_txt_title);
        mTxtJackpot = (JackpotView) view.findViewById(R.id.candidates_txt_jackpot);
        mTxtPreJackpot = (TextView) view.findViewById(R.id.candidates_txt_pre_jackpot);
        mTxtEnterRound = (TextView) view.findViewById(R.id.candidates_txt_enter_round);
        mTxtPlayersTitle = (TextView) view.findViewById(R.id.candidates_txt_players_title);
        mImgStudioTeam = (ImageView) view.findViewById(R.id.candidates_img_studio_team);
        mLayPlayerNames = (LinearLayout) view.findViewById(R.id.candidates_lay_player_names);
        mLayBox = (LinearLayout) view.findViewById(R.id.candidates_lay_box);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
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
    protected void onCreateActionBar(View view) { }

    private void init() {
        invalidate();
    }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    private void invalidate() {
        StudioTeam studioTeam;
        // The captain flag decides which of the duel's two teams is shown and later which jackpot
        // amount is used.
        if (mIsTeamCaptain) {
            studioTeam = mDuelManager.getDuel().getTeamCaptain();
        } else {
            studioTeam = mDuelManager.getDuel().getStudioTeam();
        }

        boolean isFirstRound = mRound == 0;

        // In the first round all jackpot texts are hidden; in later rounds the jackpot is shown,
        // and the enter-round text only for the studio team.
        if (isFirstRound) {
            mTxtEnterRound.setVisibility(View.GONE);
            mTxtJackpot.setVisibility(View.GONE);
            mTxtPreJackpot.setVisibility(View.GONE);
        } else {
            mTxtPreJackpot.setVisibility(View.VISIBLE);
            mTxtJackpot.setVisibility(View.VISIBLE);
            mTxtJackpot.setValue(mJackpotAmount);
            mTxtEnterRound.setVisibility(mIsTeamCaptain ? View.GONE : View.VISIBLE);
        }

        String title = null;

        if (mIsTeamCaptain) {
            // In playalong mode the captain title is a fixed German string instead of the string
            // resource.
            if (SessionManager.getInstance(mContext).getAppInfo().isPlayalong()) {
                title = "Für Team Deutschland auf dem Quizduell-Olymp:";
            } else {
                title = mContext.getString(R.string.title_team_captain);
            }
            mTxtPlayersTitle.setVisibility(View.GONE);
        } else {
            mTxtPlayersTitle.setText(getString(R.string.candidates_players_new));
            mTxtPlayersTitle.setVisibility(View.VISIBLE);
            if (isFirstRound) {
                title = String.format(getString(R.string.candidates_title_new), studioTeam.getName());
            } else {
                title = String.format(getString(R.string.candidates_title_continue), studioTeam.getName());
            }
        }

        mTxtTitle.setText(title);
        // Recomputes the players title visibility, overriding the earlier calls: visible only for
        // the studio team when it has at least one member.
        mTxtPlayersTitle.setVisibility(!mIsTeamCaptain && studioTeam != null
                && studioTeam.getMembers() != null && studioTeam.getMembers().length > 0
                ? View.VISIBLE : View.GONE);
        // mRound + "" turns the round into text for the format, e.g. round 2 gives "2"; this is
        // set even when the view is hidden.
        mTxtEnterRound.setText(String.format(getString(R.string.candidates_players_continue), mRound + ""));
        // && binds tighter than ||, so the box shows in every later round, and in round 0 only if
        // the team has members; round 0 with an empty member array hides it.
        mLayBox.setVisibility(!isFirstRound || studioTeam != null
                && studioTeam.getMembers() != null && studioTeam.getMembers().length > 0
                ? View.VISIBLE : View.GONE);

        if (studioTeam != null) {
            studioTeam.sort();
            // Player names
            for (StudioTeam.Member member : studioTeam.getMembers()) {
                // One bold TextView is created per member and appended to the names layout, in the
                // order sort() leaves the members.
                TextView txtPlayer = createTextView();
                StringBuilder builder = new StringBuilder();
                // Builds name, age in brackets only when above 0, then a comma, line break and
                // profession when one is given, else just a line break; age 30 with profession
                // "Lehrer" gives "<name> (30),\nLehrer", age 0 without profession gives
                // "<name>\n".
                builder.append(member.getName()
                        + (member.getAge() > 0 ? " (" + member.getAge() + ")" : "")
                        + (member.getProfession() != null && member.getProfession().length() > 0
                        ? ",\n" + member.getProfession() : "\n"));
                txtPlayer.setText(builder.toString());
                mLayPlayerNames.addView(txtPlayer);
            }

            // Image
            new LoadImageTask(studioTeam.getImageStr(), mImgStudioTeam, null).execute();
        }
    }

    /**
     * Each row wraps its content and carries a layout weight of 16 within the names layout, with
     * the shared text style forced to bold.
     */
    private TextView createTextView() {
        TextView txtPlayer;
        txtPlayer = new TextView(getActivity());
        txtPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 16));
        txtPlayer.setTextAppearance(getActivity(), R.style.TextViewStyle);
        txtPlayer.setTypeface(null, Typeface.BOLD);
        return txtPlayer;
    }

    @Override
    public void onJackpotChange(final int amountStudioTeam, final int amountTeamCaptain) {
        // Posting runs the update on the view's UI thread; while the jackpot is hidden (first
        // round) the value is left untouched, and the captain flag picks which of the two amounts
        // is shown.
        mTxtJackpot.post(new Runnable() {
            @Override
            public void run() {
                if (mTxtJackpot.getVisibility() == View.VISIBLE) {
                    mTxtJackpot.setValue(mIsTeamCaptain ? amountTeamCaptain : amountStudioTeam);
                }
            }
        });
    }
}
