/*
 * Shows one question of a duel round with four answer buttons and a countdown bar, records the
 * first answer or a timeout, and updates the round's marker strip in the action bar. onCreate
 * reads the arguments; init, run from onViewCreated, takes the question from the DuelManager's
 * duel and fills the views, some of them bound in onCreateActionBar. An answer click stores the
 * answer through ResultManager, marks it pending and reports the vote to the hosting activity;
 * expiry with no answer stores it as missed. mMarkers is written by setMarker and read by
 * onProgressExpires and getExtras.
 */
package de.drarito.quizduellimersten.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Category;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.Question;
import de.drarito.quizduellimersten.model.QuestionResult;
import de.drarito.quizduellimersten.model.UserResult;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.view.listener.OnVotingEventListener;

public class QuestionFragment extends ProgressFragment implements View.OnClickListener{

	private static final String ARG_ROUND_CAT_ID 	  = "round.cat.id";
	private static final String ARG_INDEX 		 	  = "index";
	private static final String ARG_IS_RISK		 	  = "is.risk";
	private static final String ARG_MARKERS		 	  = "marker.flags";
	private static final String ARG_SEND_DELAY_MILLIS = "send.delay.millis";
	
	private Context 			mContext;
	private Catalogue.RoundCategory	mRoundCategory;
	private DuelManager			mDuelManager;
	private ResultManager 		mResultManager;
	private int 				mRoundCatId;
	private int 				mIndex;
	private boolean				mIsRisk;
	private long				mSendDelayMillis;
	/**
	 * One marker value per question of the round, indexed like mImgMarkerRound; setMarker writes
	 * into this array, so getExtras and onProgressExpires see the updated values.
	 */
	private int[] 				mMarkers;
	private Question		    mQuestion;
	private ImageView[]			mImgMarkerRound;
	private TextView			mTxtRound;
	private ImageView			mImgRisk;
	private TextView 			mTxtCategory;
	private ProgressBar			mProgressBar;
	private FrameLayout 		mLayQuestionImage;
	private TextView 			mTxtQuestion;
	private TextView			mTxtQuestionImage;
	private ImageView			mImgQuestion;
	private Button[]			mBtnAnswer;
	/**
	 * Set by the first answer click and never reset in this fragment, so later clicks on any
	 * button are ignored.
	 */
	private boolean				mIsAnswerClicked;
	
	
	
	/**
	 * The values go under the same ARG_ keys that onCreate reads.
	 */
	public static QuestionFragment newInstance(int roundCatId, int index, boolean isRisk, int[] markers, long sendDelayMillis) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle args = new Bundle();
		
		args.putInt(ARG_ROUND_CAT_ID, roundCatId);
		args.putInt(ARG_INDEX, index);
		args.putBoolean(ARG_IS_RISK, isRisk);
		args.putIntArray(ARG_MARKERS, markers);
		args.putLong(ARG_SEND_DELAY_MILLIS, sendDelayMillis);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		LEVEL = "LEVEL 2";
		
		mDuelManager = DuelManager.getInstance(getActivity());
		mResultManager = ResultManager.getInstance();
		
		// Without arguments the fields keep their defaults and mMarkers stays null, so init needs
		// the arguments set by newInstance.
		if (getArguments() != null)
		{
			mRoundCatId = getArguments().getInt(ARG_ROUND_CAT_ID);
			mIndex = getArguments().getInt(ARG_INDEX);
			mIsRisk = getArguments().getBoolean(ARG_IS_RISK);
			mMarkers = getArguments().getIntArray(ARG_MARKERS);
			mSendDelayMillis = getArguments().getLong(ARG_SEND_DELAY_MILLIS);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.fragment_question, container, false);

		mTxtCategory = (TextView) view.findViewById(R.id.question_txt_category);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mLayQuestionImage = (FrameLayout) view.findViewById(R.id.question_lay_img_question);
		mTxtQuestion = (TextView) view.findViewById(R.id.question_txt_question);
		mTxtQuestionImage = (TextView) view.findViewById(R.id.question_txt_question_image);
		mImgQuestion = (ImageView) view.findViewById(R.id.question_img_question);
		
		// The four assignments below need Duel.MAX_ANSWERS to be at least 4; button k shows and
		// submits getAnswers()[k], as init and onClick both assume.
		mBtnAnswer = new Button[Duel.MAX_ANSWERS];
		mBtnAnswer[0] = (Button) view.findViewById(R.id.question_btn_answer_1);
		mBtnAnswer[0].setOnClickListener(this);
		mBtnAnswer[1] = (Button) view.findViewById(R.id.question_btn_answer_2);
		mBtnAnswer[1].setOnClickListener(this);
		mBtnAnswer[2] = (Button) view.findViewById(R.id.question_btn_answer_3);
		mBtnAnswer[2].setOnClickListener(this);
		mBtnAnswer[3] = (Button) view.findViewById(R.id.question_btn_answer_4);
		mBtnAnswer[3].setOnClickListener(this);
		
		return view;
	}


	@Override
	public void onPause()
	{
		super.onPause();
		if (mIsRunning)
			close();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		init();
	}

	
	private void init()
	{
		// mRoundCatId must name a round category of the DuelManager's current duel; its category
		// id picks the Category used for the label and color.
		mRoundCategory = mDuelManager.getDuel().getRoundCategoryById(mRoundCatId);
		Category category = Category.fromId(mRoundCategory.getCatId());
		
		// mImgMarkerRound, mTxtRound and mImgRisk are bound in onCreateActionBar, which must have
		// run by now; mMarkers must not be longer than the three bound marker views.
		for (int i=0; i<mMarkers.length; i++)
			setMarker(i, mMarkers[i]);
		
		mTxtRound.setText(getString(R.string.info_round) + " " + mRoundCategory.getRoundIndex());
		mTxtCategory.setText(category.getStrResId());
		setCategoryColor(category.getColor());
		
		mQuestion = mDuelManager.getDuel().getQuestions(mRoundCategory.getId())[mIndex];
		// Sorting comes before the texts are set, so the buttons follow the sorted order; onClick
		// reads the same sorted array, and onAnswerClick reports the answer's own getIndex()
		// rather than the button position.
		mQuestion.sort();
		mBtnAnswer[0].setText(mQuestion.getAnswers()[0].getText());
		mBtnAnswer[1].setText(mQuestion.getAnswers()[1].getText());
		mBtnAnswer[2].setText(mQuestion.getAnswers()[2].getText());
		mBtnAnswer[3].setText(mQuestion.getAnswers()[3].getText());

		// Exactly one of the two text views is visible: an image question puts its text in
		// mTxtQuestionImage and loads the image asynchronously, a plain question uses
		// mTxtQuestion.
		mLayQuestionImage.setVisibility(mQuestion.hasImage() ? View.VISIBLE : View.GONE);
		mTxtQuestion.setVisibility(mQuestion.hasImage() ? View.GONE : View.VISIBLE);
		if (mQuestion.hasImage())
		{
			mTxtQuestionImage.setText(mQuestion.getText());
			new LoadImageTask(mQuestion.getImageStr(), mImgQuestion, null).execute();
		}
		else
			mTxtQuestion.setText(mQuestion.getText());
		
		mImgRisk.setVisibility(mIsRisk ? View.VISIBLE : View.GONE);
		
		// question sound
		playSound(SoundManager.SOUND_QUESTION);
	}
	
	
	@Override
	protected boolean addToBackStack()
	{
		return false;
	}

	@Override
	protected int getActionBar()
	{
		return R.layout.action_bar_round;
	}

	@Override
	protected void onCreateActionBar(View view)
	{
		mImgMarkerRound = new ImageView[Duel.MAX_QUESTIONS];
		mImgMarkerRound[0] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_1);
		mImgMarkerRound[1] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_2);
		mImgMarkerRound[2] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_3);
		mTxtRound = (TextView) view.findViewById(R.id.action_bar_round_txt_round);
		mImgRisk = (ImageView) view.findViewById(R.id.action_bar_round_img_risk);
	}
	
	@Override
	protected ProgressBar getProgressBar()
	{
		return mProgressBar;
	}

	@Override
	protected int getProgressDuration()
	{
		return PROGRESS_DURATION_LONG;
	}

	@Override
	protected Bundle getExtras()
	{
		Bundle bundle = new Bundle();
		// Same values as the arguments, under the FRAGMENT_EXTRA_ keys; mMarkers includes changes
		// made by setMarker, such as a pending or missed mark for this question.
		bundle.putInt(FRAGMENT_EXTRA_ROUND_CAT_ID, mRoundCatId);
		bundle.putInt(FRAGMENT_EXTRA_QUESTION_INDEX, mIndex);
		bundle.putBoolean(FRAGMENT_EXTRA_IS_RISK, mIsRisk);
		bundle.putIntArray(FRAGMENT_EXTRA_QUESTION_MARKERS, mMarkers);
		bundle.putLong(FRAGMENT_EXTRA_SEND_DELAY_MILLIS, mSendDelayMillis);
		
		return bundle;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.question_btn_answer_1:
				onAnswerClick(view, mQuestion.getAnswers()[0]);
				break;
			case R.id.question_btn_answer_2:
				onAnswerClick(view, mQuestion.getAnswers()[1]);
				break;
			case R.id.question_btn_answer_3:
				onAnswerClick(view, mQuestion.getAnswers()[2]);
				break;
			case R.id.question_btn_answer_4:
				onAnswerClick(view, mQuestion.getAnswers()[3]);
				break;
			default: break;
		}
	}
	
	@Override
	protected void onProgressExpires()
	{
		// unanswered (blank) question becomes gray and is stored as not answered
		if (mMarkers[mIndex] == QuestionResult.MARKER_EMPTY)
		{
			setMarker(mIndex, QuestionResult.MARKER_MISSED);
			mResultManager.setUserAnswer(mContext, mDuelManager.getDuel().getId(), mRoundCategory.getRoundIndex(), mIndex, UserResult.RESULT_MISSED);
		}
		
		super.onProgressExpires();
	}
	
	private void onAnswerClick(View view, Question.Answer answer)
	{
		// The clicked button is disabled before the guard, so even a repeated click leaves it
		// unclickable; only the first click in this fragment stores and reports an answer.
		view.setClickable(false);
		if (mIsAnswerClicked)
			return;
		
		mIsAnswerClicked = true;
		
		TrackingHelper.doTracking(mContext, "LEVEL 2");
		
		// Selected state marks the chosen button; the loop then disables each button that does not
		// report itself pressed.
		view.setSelected(true);
		
		for (int i=0; i<mBtnAnswer.length; i++)
		{
			view.setPressed(false);
			if (!mBtnAnswer[i].isPressed()) mBtnAnswer[i].setClickable(false);
		}
		
		// orange marker: answered, result pending
		setMarker(mIndex, QuestionResult.MARKER_PENDING);
		// Stored under duel id, round index and question index; onProgressExpires uses the same
		// keys for RESULT_MISSED.
		mResultManager.setUserAnswer(getActivity(), mDuelManager.getDuel().getId(), mRoundCategory.getRoundIndex(), mIndex, answer.getIndex());
		
		// The expression reduces to the bar's current progress: with a duration of 10000 and
		// progress 3500 it is 10000 - 6500 = 3500. It is passed as a short, with the one-based
		// question number mIndex + 1; the hosting activity must implement OnVotingEventListener or
		// the cast throws ClassCastException.
		int timeRemaining = getProgressDuration() - (getProgressDuration() - getProgressBar().getProgress());
		((OnVotingEventListener) getActivity()).onVoteQuestion(answer.getIndex(), mIndex + 1, (short) timeRemaining, mSendDelayMillis);
		
		// click sound
		playSound(SoundManager.SOUND_ANSWER);
	}
	
	private void setCategoryColor(int color)
	{
		// mutate() gives this drawable its own state, so recoloring it leaves other users of the
		// same resource unchanged; two equal gradient colors give the colored layer a solid fill.
		LayerDrawable layerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.bg_colorable_bar_small_top).mutate();
		GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_colorable_bar_small_color);
		gradientDrawable.setColors(new int[]{color, color});
		mTxtCategory.setBackgroundDrawable(layerDrawable);
		// Left padding is set after the background, since setting a background can replace the
		// view's padding with the drawable's own.
		mTxtCategory.setPadding((int) getActivity().getResources().getDimension(R.dimen.fragment_padding), 0, 0, 0);
	}

	private void setMarker(int index, int value)
	{
		// index must be below both mMarkers.length and the number of bound marker views.
		mMarkers[index] = value;
		mImgMarkerRound[index].setBackgroundResource(getMarkerBackgroundResourceId(value));
	}

	private int getMarkerBackgroundResourceId(int value)
	{
		// Values other than the five known markers return 0, and setBackgroundResource(0) clears
		// the marker's background.
		int resId = 0;
		switch (value)
		{
			case QuestionResult.MARKER_EMPTY: resId = R.drawable.bg_result_marker_blank;  break;
			case QuestionResult.MARKER_TRUE: resId = R.drawable.bg_result_marker_green;  break;
			case QuestionResult.MARKER_FALSE: resId = R.drawable.bg_result_marker_red;    break;
			case QuestionResult.MARKER_PENDING: resId = R.drawable.bg_result_marker_orange; break;
			case QuestionResult.MARKER_MISSED: resId = R.drawable.bg_result_marker_gray;   break;
		}
		
		return resId;
	}
}
