/*
 * Shows the duel's running result, with the score or the jackpots, a list of rounds and both team
 * images, and opens a dialog for an answered question when the user taps its marker. onCreate
 * first takes the cached result from ResultManager. It then loads a result either by the index in
 * its arguments or by the index in vote info fetched from ItvService. Every load goes through
 * loadResults, which numbers and pads the rounds, caches the model and redraws through invalidate.
 * Result and jackpot callbacks from outside follow the same path and play sounds. A question
 * dialog needs a round key, taken from the cache or the vote info; when neither has one, the vote
 * info is fetched once and the lookup is retried.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.EventResult;
import de.drarito.quizduellimersten.model.Question;
import de.drarito.quizduellimersten.model.QuestionResult;
import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.model.RoundResult;
import de.drarito.quizduellimersten.model.VoteInfo;
import de.drarito.quizduellimersten.task.BaseTask;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.task.LoadResultTask;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.JackpotView;
import de.drarito.quizduellimersten.view.adapter.AResultListAdapter;
import de.drarito.quizduellimersten.view.adapter.ResultListAdapter;
import de.drarito.quizduellimersten.view.listener.OnJackpotChangeListener;
import de.drarito.quizduellimersten.view.listener.OnResultChangeListener;
import de.drarito.quizduellimersten.web.ItvService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the adapter's marker click listener and receives result and jackpot change events, so
 * the screen redraws in place while it is showing.
 */
public class ResultFragment extends BaseFragment implements AResultListAdapter.OnResultMarkerClickListener, OnResultChangeListener, OnJackpotChangeListener {

    private static final String TAG = ResultFragment.class.getSimpleName();

    /**
     * Bundle keys written by the four-argument newInstance and read back in onCreate.
     */
    private static final String ARG_ROUND_CAT_ID = "round.cat.id";
    private static final String ARG_RESULT = "result";
    private static final String ARG_IS_RISK = "is.risk";
    private DuelManager mDuelManager;
    private ResultModel mResult;
    private ResultManager mResultManager;
    private AResultListAdapter mResultListAdapter;
    private boolean mIsPlayalong;
    /**
     * Holds -1 when the fragment was created by an overload that takes no round category.
     */
    private int mCurrentRoundCatId;
    private boolean mIsRisk;
    /**
     * Stays set while a question dialog is open, so taps on further markers are ignored until that
     * dialog is dismissed.
     */
    private boolean mIsQuestionDialogVisible;
    private VoteInfo mVoteInfo;
    private Catalogue.RoundCategory mRoundCategory;
    private Dialog mQuestionDialog;
    /**
     * Set while a vote info request started from showQuestionResult is in flight, so repeated taps
     * start only one request.
     */
    private boolean mIsVoteInfoLoading;
    /**
     * Set on the instance and not stored in the arguments bundle; an instance created through the
     * no-argument constructor starts with false.
     */
    private boolean mAddBackStack;
    private ItvService mItvService;
    private boolean mIsAfterRound;
    private boolean mIsFromRound;
    private TextView mTxtScore;
    private TextView mTxtStudioTeam;
    private TextView mTxtTeamDe;
    private ImageView mImgTeamDE;
    private ImageView mImgStudioTeam;
    private ListView mListRounds;
    private LinearLayout mJackpotPlayalongContainer;
    private JackpotView mJackpotViewStudioTeam;
    private JackpotView mJackpotViewTeamCaptain;
    private JackpotView mJackpotViewPlayalong;

    public static ResultFragment newInstance(EventResult result) {

        return newInstance(result, false);
    }

    public static ResultFragment newInstance(EventResult result, boolean addBackStack) {

        // -1 means no current round; onCreate turns any negative id into a null round category.
        return newInstance(result, -1, false, addBackStack);
    }

    public static ResultFragment newInstance(EventResult result, int roundCatId, boolean isRisk) {

        return newInstance(result, roundCatId, isRisk, false);
    }

    public static ResultFragment newInstance(EventResult result, int roundCatId, boolean isRisk, boolean addBackStack) {

        ResultFragment fragment = new ResultFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_RESULT, result);
        args.putInt(ARG_ROUND_CAT_ID, roundCatId);
        args.putBoolean(ARG_IS_RISK, isRisk);

        fragment.setArguments(args);

        // Assigned after the arguments are set because this flag is not part of the bundle.
        fragment.mAddBackStack = addBackStack;

        return fragment;
    }

    public ResultFragment() {

        mAddBackStack = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LEVEL = "LEVEL 2";

        LOG.d("onCreate");

        mDuelManager = DuelManager.getInstance(mContext);
        mResultManager = ResultManager.getInstance();
        mItvService = RestHelper.getItvService();

        // The cached result is shown until a load succeeds and replaces it.
        mResult = mResultManager.getLastKnownEventResult(mContext, mDuelManager.getDuel().getId());

        EventResult eventResult = null;

        if (getArguments() != null) {

            eventResult = (EventResult) getArguments().getSerializable(ARG_RESULT);
            mCurrentRoundCatId = getArguments().getInt(ARG_ROUND_CAT_ID);
            mIsRisk = getArguments().getBoolean(ARG_IS_RISK);

            if (eventResult != null) {
                // The load is asynchronous, so mResult is replaced later in the task's success
                // callback.
                loadResults(eventResult.getResultIndex(), false);
            }
        }

        // A negative id leaves mRoundCategory null, which skips the risk flag in loadResults and
        // the auto-scroll in init.
        mRoundCategory = mCurrentRoundCatId >= 0 ? mDuelManager.getDuel().getRoundCategoryById(mCurrentRoundCatId) : null;

        // Vote info is fetched here only when no event result came in the arguments; its result
        // index then decides what to load.
        if (eventResult == null) {
            LOG.d("load vote info");

            mItvService.getVoteInfo(new Callback<VoteInfo>() {
                @Override
                public void success(final VoteInfo voteInfo, Response response) {

                    if (voteInfo != null) {
                        // The state change and the load are posted to the UI thread, where the
                        // other fields of this fragment are used.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mVoteInfo = voteInfo;
                                // A result index of zero or less does not start a load, so the
                                // cached result stays on screen.
                                if (mVoteInfo.getEventResult() != null && mVoteInfo.getEventResult().getResultIndex() > 0) {
                                    LOG.d("load result from vote info");

                                    loadResults(mVoteInfo.getEventResult().getResultIndex(), false);
                                }
                            }
                        });
                    }
                }

                // A failed request is ignored and the cached result stays on screen.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_result, container, false);

        mTxtScore = (TextView) view.findViewById(R.id.result_txt_score);
        mTxtStudioTeam = (TextView) view.findViewById(R.id.result_txt_studio_team);
        mTxtTeamDe = (TextView) view.findViewById(R.id.result_team_de_label);
        mImgTeamDE = (ImageView) view.findViewById(R.id.result_img_team_de);
        mImgStudioTeam = (ImageView) view.findViewById(R.id.result_img_studio_team);
        mListRounds = (ListView) view.findViewById(R.id.result_list_rounds);
        mJackpotPlayalongContainer = (LinearLayout) view.findViewById(R.id.playalong_jackpot_container);
        mJackpotViewStudioTeam = (JackpotView) view.findViewById(R.id.result_jackpot_studio_team);
        mJackpotViewTeamCaptain = (JackpotView) view.findViewById(R.id.result_jackpot_team_captain);
        mJackpotViewPlayalong = (JackpotView) view.findViewById(R.id.result_jackpot_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        LOG.d("onViewCreated");

        // Playalong mode relabels the home team, shows one jackpot plus a score text, and hides
        // the two team jackpots; otherwise the score text is cleared.
        if (SessionManager.getInstance(mContext).getAppInfo().isPlayalong()) {
            mIsPlayalong = true;
            mTxtTeamDe.setText(R.string.txt_olymp);
            mJackpotPlayalongContainer.setVisibility(View.VISIBLE);
            mJackpotViewStudioTeam.setVisibility(View.GONE);
            mJackpotViewTeamCaptain.setVisibility(View.GONE);
        }
        else {
            mTxtScore.setText("");
        }

        // Runs after onCreateView has assigned every view reference that init and invalidate use.
        init();
    }

    @Override
    public void onDestroy() {

        // Dismisses an open question dialog so that it does not stay on screen after the fragment
        // is destroyed.
        if (mIsQuestionDialogVisible && mQuestionDialog != null) {
            mQuestionDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected boolean addToBackStack() {

        return mAddBackStack;
    }

    @Override
    protected boolean onBackPressed() {

        return (mAddBackStack) ? false : super.onBackPressed();
    }

    @Override
    protected Bundle getExtras() {

        return null;
    }

    @Override
    protected int getActionBar() {

        // An instance pushed on the back stack gets a back button instead of the profile and info
        // bar.
        return (mAddBackStack) ? ACTION_BAR_BACK : ACTION_BAR_PROFILE_AND_INFO;
    }

    @Override
    protected void onCreateActionBar(View view) {
    }

    private void init() {

        try {
            // The fragment passes itself as the marker click listener. Any exception is logged so
            // that the team name, the result and the images below are still filled in.
            mResultListAdapter = new ResultListAdapter(mIsPlayalong, mDuelManager.getDuel(), mResult, mResultManager, mCurrentRoundCatId, getCurrentRoundPosition(), this);
            mListRounds.setAdapter(mResultListAdapter);

            // For rounds after the fourth, the list scrolls to its end. The scroll is posted so
            // that it runs after the ListView has taken the new adapter.
            if (mRoundCategory != null && mRoundCategory.getRoundIndex() > 4) {

                mListRounds.post(new Runnable() {
                    @Override
                    public void run() {

                        mListRounds.smoothScrollToPosition(mResultListAdapter.getCount());
                    }
                });
            }
        }

        catch (Exception e) {
            LOG.e(TAG, e);
        }

        mTxtStudioTeam.setText(mDuelManager.getDuel().getStudioTeam().getShortname());

        // Draws whatever result is known at this point, usually the cached one.
        invalidate();

        try {
            new LoadImageTask(mDuelManager.getDuel().getStudioTeam().getImageStr(), mImgStudioTeam, null).execute();
            new LoadImageTask(mDuelManager.getDuel().getTeamCaptain().getImageStr(), mImgTeamDE, null).execute();
        }

        catch (Exception e) {
            LOG.e(TAG, e);
        }
    }

    private void invalidate() {

        LOG.d("invalidate result");

        // Without a result the views keep their layout defaults.
        if (mResult != null) {

            if (mIsPlayalong) {
                // The studio team's score comes first; for example, 3 and 2 give "3 - 2".
                String score = mResult.getScoreStudioTeam() + " - " + mResult.getScoreTeamDE();
                mTxtScore.setText(score);
                // The single playalong jackpot shows only the studio team's amount.
                mJackpotViewPlayalong.setValue(mResult.getJackpotStudioTeam());
            }
            else {
                mJackpotViewStudioTeam.setValue(mResult.getJackpotStudioTeam());
                mJackpotViewTeamCaptain.setValue(mResult.getJackpotTeamDE());
            }

            // Passes the current round position so the adapter can highlight the first round that
            // has no category.
            mResultListAdapter.setResult(mResult, mCurrentRoundCatId, getCurrentRoundPosition());
        }
    }

    // Pads the result to six rounds with three questions each
    private void validateResult() {

        // A missing result becomes an empty model and is not padded.
        if (mResult == null) {
            mResult = new ResultModel();
        }

        else {
            // The count is taken before any rounds are appended, so rounds at index countRounds
            // and above are new. Each new round is appended in order, so get(i) exists for every
            // i.
            int countRounds = mResult.getRoundResults().size();

            for (int i = 0; i < Duel.MAX_ROUNDS; i++) {

                if (i >= countRounds) {
                    mResult.getRoundResults().add(new RoundResult(i + 1));
                }

                // Rebuilds the question array at full length. With two answers, entries 0 and 1
                // are copied and the rest are new QuestionResults numbered from 3; any entries
                // past Duel.MAX_QUESTIONS are dropped.
                int countAnswers = mResult.getRoundResults().get(i).getQuestions().length;
                QuestionResult[] questions = new QuestionResult[Duel.MAX_QUESTIONS];

                for (int j = 0; j < Duel.MAX_QUESTIONS; j++) {

                    if (j >= countAnswers) {
                        questions[j] = new QuestionResult(j + 1);
                    }

                    else {
                        questions[j] = mResult.getRoundResults().get(i).getQuestions()[j];
                    }
                }

                mResult.getRoundResults().get(i).setQuestions(questions);
                mResult.getRoundResults().get(i).sort();
            }
        }
    }

    // Position of the first round without a category, or -1 if none is open
    private int getCurrentRoundPosition() {

        // Positions are 1-based and an empty result counts as position 1. With six rounds where
        // rounds 1 to 5 have a category, the result is 6; with all six, -1.
        if (mResult == null || mResult.getRoundResults() == null || mResult.getRoundResults().isEmpty()) {
            return 1;
        }

        int position = 1;
        for (int index = 0; index < mResult.getRoundResults().size(); index++) {
            RoundResult roundResult = mResult.getRoundResults().get(index);
            // A category id of 0 marks the open round. For example, ids 5, 8 and 0 return position
            // 3.
            if (roundResult.getRoundCatId() == 0) {
                return position;
            }

            position++;
        }

        return -1;
    }

    /**
     * isUpdate separates a pushed update, which plays a sound, from a first load, which applies
     * the risk flag to the current round.
     */
    private void loadResults(int resultIndex, final boolean isUpdate) {

        new LoadResultTask(mDuelManager.getDuel().getId(), resultIndex, new BaseTask.Callback<ResultModel>() {

            @Override
            public void onSuccess(ResultModel resultModel) {

                mResult = resultModel;
                // Numbers the loaded rounds 1, 2, 3 and so on before padding. The padded rounds
                // get their numbers from the RoundResult constructor.
                setRoundIndex();

                if (isUpdate) {
                    playSound(SoundManager.SOUND_RESULT_UPDATE);

                } else {
                    try {
                        if (mRoundCategory != null) {
                            // Round indices start at 1, so round 3 is entry 2. A result with fewer
                            // rounds throws IndexOutOfBoundsException, which is logged, and the
                            // load goes on.
                            int index = mRoundCategory.getRoundIndex() - 1;
                            mResult.getRoundResults().get(index).setRisk(mIsRisk);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        LOG.e(TAG, e);
                    }
                }

                validateResult();

                // The padded model is cached before the redraw, so the cached result matches what
                // is shown.
                mResultManager.setLastKnownResult(mContext, mResult);
                invalidate();
            }

            @Override
            public void onError() {

            }

        }).execute();
    }

    private void showQuestionDialog(String title, Question question, QuestionResult questionResult, String username, int answerUser) {

        if (!mIsQuestionDialogVisible) {

            mIsQuestionDialogVisible = true;

            mQuestionDialog = DialogFactory.createQuestionDialog(mContext, title, question, questionResult, username, answerUser);
            // Clearing the flag on dismiss lets the next marker tap open a new dialog.
            mQuestionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    mIsQuestionDialogVisible = false;
                }
            });

            DialogHelper.show(mContext, mQuestionDialog);

            playSound(SoundManager.SOUND_RESULT_QUESTION);
        }
    }

    private void setRoundIndex() {
        // Numbers rounds by list position starting at 1.
        for (int i = 0; i < mResult.getRoundResults().size(); i++) {
            mResult.getRoundResults().get(i).setIndex(i + 1);
        }
    }

    public void showQuestionResult(final RoundResult roundResult, final int index, final int answerUser) {

        if (roundResult != null) {

            // Finds the category from the round's index and category id. Nothing happens when none
            // matches or when the tapped slot is empty.
            Catalogue.RoundCategory roundCategory = mDuelManager.getDuel().getRoundCategoryByCatIndex(roundResult.getIndex(), roundResult.getRoundCatId());

            if (roundCategory != null && !roundResult.isEmpty(index)) {

                // The round key comes from the cache first. Vote info keys are read by round index
                // minus one, and a null key list is swallowed as a NullPointerException.
                String roundKey = mResultManager.getRoundKey(mContext, mDuelManager.getDuel().getId(), roundCategory.getRoundIndex());
                if (roundKey == null && mVoteInfo != null) {
                    try {
                        roundKey = mVoteInfo.getKeys().get(roundCategory.getRoundIndex() - 1);
                    } catch (NullPointerException e) {
                    }
                }

                if (roundKey != null) {
                    // The category is decoded with the key before its questions are fetched by
                    // category id.
                    roundCategory.decode(roundKey);

                    Question[] questions = mDuelManager.getDuel().getQuestions(roundCategory.getId());
                    if (questions != null) {
                        try {
                            // Any exception from reading the arrays is logged and no dialog opens.
                            Question question = questions[index];
                            QuestionResult questionResult = roundResult.getQuestions()[index];

                            // Only a question with a home team marker other than MARKER_EMPTY
                            // opens a dialog.
                            if (question != null && questionResult != null && questionResult.getMarkerTeamDE() != QuestionResult.MARKER_EMPTY) {
                                // The index starts at 0, so index 0 gives the title suffix " 1".
                                String title = getString(R.string.info_question) + " " + (index + 1);

                                showQuestionDialog(title, question, questionResult, UserManager.getInstance(mContext).getUsername(), answerUser);
                            }

                        } catch (Exception e) {
                            LOG.e(TAG, e);
                        }
                    }

                } else {
                    // With no key anywhere, fetches vote info and calls this method again. The
                    // flag is cleared only after the retry returns, so a retry that still finds no
                    // key does not start another fetch.
                    if (!mIsVoteInfoLoading) {

                        mIsVoteInfoLoading = true;

                        mItvService.getVoteInfo(new retrofit.Callback<VoteInfo>() {
                            @Override
                            public void success(VoteInfo voteInfo, Response response) {

                                mVoteInfo = voteInfo;
                                showQuestionResult(roundResult, index, answerUser);
                                mIsVoteInfoLoading = false;
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                mIsVoteInfoLoading = false;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onResultMarkerClick(boolean isLastResult, final RoundResult roundResult, final int index, final int answerUser) {

        showQuestionResult(roundResult, index, answerUser);
    }

    @Override
    public void onResultChange(EventResult result) {

        // Marked as an update, so the sound plays and the risk flag is left as it is.
        loadResults(result.getResultIndex(), true);
    }

    @Override
    public void onJackpotChange(final int amountStudioTeam, final int amountTeamCaptain) {

        // Posted to the UI thread because it updates views and the result.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mIsPlayalong) {
                    mJackpotViewPlayalong.setValue(amountStudioTeam);
                }
                else {
                    mJackpotViewStudioTeam.setValue(amountStudioTeam);
                    mJackpotViewTeamCaptain.setValue(amountTeamCaptain);
                }

                if (mResult != null) {
                    // Both amounts are written to the cached result, including the captain's
                    // amount in playalong mode where it is not shown.
                    mResult.setJackpotStudioTeam(amountStudioTeam);
                    mResult.setJackpotTeamDE(amountTeamCaptain);
                    mResultManager.setLastKnownResult(mContext, mResult);
                }

                playSound(SoundManager.SOUND_RESULT_JACKPOT);
            }
        });
    }
}
