/*
 * Shows the result of a duel: a title, the two team portraits, and either a best-wishes block or a
 * prompt to register for gambling. newInstance stores the winner and final-state codes in the
 * arguments, and onCreate reads them back. onViewCreated calls init, which runs invalidate, plays
 * the winner sound and loads both team images. invalidate derives every text and visibility from
 * mWinner, mFinal, the user's gambling registration and the app's playalong flag. update lets a
 * caller replace the winner and final state and rerun invalidate on the existing views, without
 * recreating the fragment. The register button opens GamblingFragment.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.EventWinner;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

/**
 * Fragment holding the winner.
 */
public class WinnerFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_WINNER = "winner";
    private static final String ARG_FINAL = "final";

    private static final String TAG = WinnerFragment.class.getSimpleName();

    private DuelManager mDuelManager;

    /**
     * Compared against EventWinner constants in invalidate; a value matching neither team falls
     * through to the draw branch.
     */
    private int mWinner;
    /**
     * Matched against EventWinner's buzzer, final, halved and doubled states; any other value
     * keeps the default "win" title part and counts as not in the finale.
     */
    private int mFinal;

    private TextView mTxtTitle;
    private ImageView mImgStudioTeam;
    private ImageView mImgTeamDE;
    private LinearLayout mLayBestWishes;
    private TextView mTxtBestWishes;
    private TextView mTxtHintGambling;
    private TextView mTxtHintBuzzeringReged;
    private TextView mTxtHintBuzzering;
    private TextView mTxtHintRegInfo;
    private LinearLayout mLayRegister;

    /**
     * New instance.
     *
     * @param winner     winner (0 = team DE, 1 = studio team, otherwise draw)
     * @param finalState final state of gambling
     * @param playalong  not used
     *
     * @return new WinnerFragment
     */
    public static WinnerFragment newInstance(int winner, int finalState, boolean playalong) {
        WinnerFragment fragment = new WinnerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WINNER, winner);
        args.putInt(ARG_FINAL, finalState);
        fragment.setArguments(args);
        return fragment;
    }

    public WinnerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 2";
        mDuelManager = DuelManager.getInstance(mContext);
        if (getArguments() != null) {
            // Without arguments, both fields keep their default of 0.
            mWinner = getArguments().getInt(ARG_WINNER);
            mFinal = getArguments().getInt(ARG_FINAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_winner, container, false);

        // Assign views
        mTxtTitle = (TextView) view.findViewById(R.id.winner_txt_title);
        mImgStudioTeam = (ImageView) view.findViewById(R.id.winner_img_studio_team);
        mImgTeamDE = (ImageView) view.findViewById(R.id.winner_img_team_de);
        mLayBestWishes = (LinearLayout) view.findViewById(R.id.winner_lay_best_wishes);
        mTxtBestWishes = (TextView) view.findViewById(R.id.winner_txt_best_wishes);
        mTxtHintGambling = (TextView) view.findViewById(R.id.winner_txt_hint_gambling);
        mTxtHintBuzzeringReged = (TextView) view.findViewById(R.id.winner_txt_buzzer_reged);
        mTxtHintBuzzering = (TextView) view.findViewById(R.id.winner_txt_buzzer);
        mTxtHintRegInfo = (TextView) view.findViewById(R.id.winner_reg_info_txt);
        mLayRegister = (LinearLayout) view.findViewById(R.id.winner_lay_register);
        Button btnRegister = (Button) view.findViewById(R.id.winner_btn_register);

        // Initialize
        btnRegister.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Invalidate team/title-stuff
        invalidate();

        // Play the winner sound
        playSound(SoundManager.SOUND_WINNER);

        // Show background image of studio team when available
        try {
            // Each image load has its own try block, so a missing studio team or image does not
            // stop the team captain's image from loading; failures are only logged.
            new LoadImageTask(mDuelManager.getDuel().getStudioTeam().getImageStr(), mImgStudioTeam, null).execute();
        } catch (Exception e) {
            LOG.e(TAG, e);
        }
        // Show background image of Team DE when available
        try {
            new LoadImageTask(mDuelManager.getDuel().getTeamCaptain().getImageStr(), mImgTeamDE, null).execute();
        } catch (Exception e) {
            LOG.e(TAG, e);
        }
    }

    @Override
    protected boolean addToBackStack() {
        // Not added to the back stack, so pressing back does not return to this result screen.
        return false;
    }

    @Override
    protected int getActionBar() {
        return ACTION_BAR_PROFILE_AND_INFO;
    }

    @Override
    protected void onCreateActionBar(View view) {
        // Nothing to do here.
    }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.winner_btn_register:
                startFragment(GamblingFragment.newInstance());
                break;
        }
    }

    private void invalidate() {
        // Check whether current user has registered for gambling
        boolean hasRegistered = UserManager.getInstance(mContext).isGamblingRegistered();
        // Decides at the end whether the best-wishes layout or the register layout is shown.
        // Registered users and a studio-team win never get the register prompt; the playalong draw
        // branch later forces this to true as well.
        boolean hasBestWishes = hasRegistered || mWinner == EventWinner.WINNER_STUDIO_TEAM;

        // Set score title
        String winnerOverlayTitle = getString(R.string.winner_title_part_win);

        // Reset hint
        mTxtBestWishes.setText(R.string.winner_best_wishes);
        // Visibilities are reset on every call because update reruns invalidate on the same views;
        // without the reset, hints from the previous result would stay visible.
        mTxtBestWishes.setVisibility(View.VISIBLE);
        mTxtHintBuzzeringReged.setVisibility(View.GONE);
        mTxtHintBuzzering.setVisibility(View.GONE);
        // Set gamble register info txt
        mTxtHintRegInfo.setVisibility(View.VISIBLE);
        mTxtHintRegInfo.setText(R.string.winner_register_title);

        boolean playalong = SessionManager.getInstance(mContext).getAppInfo().isPlayalong();

        // In finale show different text
        boolean isInFinale = false;

        //Set title text
        switch (mFinal) {
            // Buzzer and final states only mark the finale and keep the "win" title part; halved
            // and doubled swap in their own title part, which is later formatted into the
            // non-playalong titles.
            case EventWinner.WINNER_BUZZER:
                isInFinale = true;
                break;
            case EventWinner.WINNER_FINAL:
                isInFinale = true;
                break;
            case EventWinner.WINNER_HALFED: //half
                winnerOverlayTitle = getString(R.string.winner_title_part_half);
                break;
            case EventWinner.WINNER_DOUBLED: //2x
                winnerOverlayTitle = getString(R.string.winner_title_part_2x);
                break;
        }

        String title;
        switch (mWinner) {
            // Olymp
            case EventWinner.WINNER_TEAM_DE:
                String inFinale = getString(R.string.winner_finale_de);
                if (!playalong) {
                    // The non-playalong title for team DE reuses the studio-team format string,
                    // filled with the full team DE name and the chosen title part.
                    title = String.format(getString(R.string.winner_title_studio_team), getString(R.string.info_team_de_full), winnerOverlayTitle);
                } else {
                    String txt = "";
                    // In playalong mode, fixed text replaces both the finale hint and the title,
                    // and the title is chosen by mFinal instead of being formatted.
                    inFinale = "Im Finale kann der Olymp den Gewinn verdoppeln \u2013 und du kannst gewinnen!";
                    //override title for playalong depending on final state
                    switch (mFinal) {
                        case EventWinner.WINNER_HALFED:
                            txt = "Leider hat der Olymp den Gewinn nicht verdoppelt...";
                            break;
                        case EventWinner.WINNER_DOUBLED:
                            txt = "Der Olymp hat den Gewinn verdoppelt!";
                            break;
                        default:
                            txt = getString(R.string.winner_title_olymp_de);
                            break;
                    }

                    title = txt;
                }
                // In the finale, the hint is written into whichever block will be visible: the
                // best-wishes text if hasBestWishes is true, otherwise the registration info text.
                if (isInFinale) {
                    mTxtHintGambling.setVisibility(View.GONE);
                    if (hasBestWishes) {
                        mTxtBestWishes.setText(inFinale);
                    } else {
                        mTxtHintRegInfo.setText(inFinale);
                    }
                } else {
                    mTxtHintGambling.setVisibility(View.VISIBLE);
                }
                break;

            // Studio Team
            case EventWinner.WINNER_STUDIO_TEAM:
                String txtStudio;
                //override text for playAlong
                if (!playalong) {
                    // This path reads the studio team's name without the try/catch that init uses,
                    // so it needs the duel and its studio team to be present.
                    txtStudio = String.format(getString(R.string.winner_title_studio_team), mDuelManager.getDuel().getStudioTeam().getName(), winnerOverlayTitle);
                    if (isInFinale) {
                        mTxtBestWishes.setText(R.string.winner_finale);
                    }
                } else {
                    //override text for playalong depending on final state
                    switch (mFinal) {
                        case EventWinner.WINNER_HALFED:
                            txtStudio = "Leider haben die Promis den Gewinn nicht verdoppelt...";
                            break;
                        case EventWinner.WINNER_DOUBLED:
                            txtStudio = "Die prominenten Herausforderer haben den Gewinn verdoppelt!";
                            break;
                        default:
                            txtStudio = String.format(getString(R.string.winner_title_studio_team), mDuelManager.getDuel().getStudioTeam().getName(), winnerOverlayTitle);
                            break;
                    }

                    if (isInFinale) {
                        mTxtBestWishes.setText("Im Finale k\u00f6nnen die prominenten Herausforderer den Gewinn verdoppeln.");
                    }
                }
                title = txtStudio;

                // The gambling hint is hidden on a studio-team win, whatever the mode or final
                // state.
                mTxtHintGambling.setVisibility(View.GONE);
                break;

            // Draw
            default:
                title = getString(R.string.winner_title_draw);
                if (!playalong) {
                    mTxtHintGambling.setVisibility(View.VISIBLE);
                    //In finale show different text
                    if (isInFinale) {
                        // A non-playalong draw in the finale hides the best-wishes text;
                        // registered users see the buzzer hint meant for registered players, and
                        // the others see the plain buzzer hint plus the registration info.
                        mTxtBestWishes.setVisibility(View.GONE);
                        if (hasBestWishes) {
                            mTxtHintBuzzeringReged.setVisibility(View.VISIBLE);
                        } else {
                            mTxtHintBuzzering.setVisibility(View.VISIBLE);
                            mTxtHintRegInfo.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mTxtHintGambling.setVisibility(View.GONE);
                    mTxtBestWishes.setVisibility(View.GONE);
                    // Forcing this to true hides the register layout for every playalong draw,
                    // even for users who are not registered for gambling.
                    hasBestWishes = true;
                    mTxtHintBuzzeringReged.setVisibility(View.VISIBLE);
                    mTxtHintBuzzeringReged.setText("Jetzt entscheidet eine Buzzer-Frage, wer ins Finale einzieht!");
                }
                break;
        }
        mTxtTitle.setText(title);
        // Invalidate overlay images
        mImgStudioTeam.setVisibility(mWinner == EventWinner.WINNER_TEAM_DE ? View.GONE : View.VISIBLE);
        // A team DE win hides the studio portrait, a studio-team win hides the team DE portrait,
        // and any other winner value shows both.
        mImgTeamDE.setVisibility(mWinner == EventWinner.WINNER_STUDIO_TEAM ? View.GONE : View.VISIBLE);
        // Adapt image size
        float scale = mWinner == EventWinner.WINNER_DRAW ? 0.6f : 1f;
        int newWidth = (int) (scale * getResources().getDimension(R.dimen.portrait_team_width));
        int newHeight = (int) (scale * getResources().getDimension(R.dimen.portrait_team_height));
        mImgStudioTeam.getLayoutParams().width = newWidth;
        mImgStudioTeam.getLayoutParams().height = newHeight;
        mImgTeamDE.getLayoutParams().width = newWidth;
        mImgTeamDE.getLayoutParams().height = newHeight;
        // Set button visibility
        if (hasBestWishes) {
            mLayBestWishes.setVisibility(View.VISIBLE);
            mLayRegister.setVisibility(View.GONE);
        } else {
            mLayBestWishes.setVisibility(View.GONE);
            mLayRegister.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must only be called after the view exists, since invalidate touches the views; the team
     * images are not reloaded, only their visibility and size change.
     */
    public void update(EventWinner eventWinner) {
        mFinal = eventWinner.getFinalState();
        mWinner = eventWinner.getWinner();
        // Invalidate
        invalidate();
        // Play the winner sound
        playSound(SoundManager.SOUND_WINNER);
    }
}
