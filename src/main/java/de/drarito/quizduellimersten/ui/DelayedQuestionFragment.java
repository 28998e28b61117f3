/*
 * Shows a round's category while a delay runs out, and uses that delay to pick which question
 * comes next. newInstance stores the round category id, the risk flag, the delay and the send
 * delay. init then looks up the category in the current duel, picks question index 1 or 2, works
 * out the remaining progress time, and builds one marker per question from the answers
 * ResultManager has stored. getExtras passes the index, the markers and the other values on, and
 * setCategoryColor tints the header with the category's color.
 */
package de.drarito.quizduellimersten.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Category;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.QuestionResult;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;

public class DelayedQuestionFragment extends ProgressFragment implements LoadImageTask.OnLoadImageListener {

  // statics
  private static final String ARG_ROUND_CAT_ID = "round.cat.id";
  private static final String ARG_IS_RISK = "is.risk";
  private static final String ARG_DELAY_MILLIS = "delay.millis";
  private static final String ARG_SEND_DELAY_MILLIS = "send.delay.millis";

  // fields
  private int mRoundCatId;
  /**
   * The question index chosen in init: 1 for delays below 20000 ms, and 2 from 20000 ms on.
   */
  private int mIndex;
  private boolean mIsRisk;
  /**
   * One entry per question, Duel.MAX_QUESTIONS long; only slots 0 to 2 are set, so any further
   * slot stays 0.
   */
  private int[] mMarkers;
  private long mDelayMillis;
  private long mSendDelayMillis;
  /**
   * The remaining progress time in milliseconds, worked out from the delay in init and returned by
   * getProgressDuration.
   */
  private int mProgressDuration;
  private DuelManager mDuelManager;
  private ResultManager mResultManager;
  private ImageView mImgCategory;
  private TextView mTxtCategory;
  private TextView mTxtCategoryColor;
  private ProgressBar mProgressBar;

  // factory
  public static DelayedQuestionFragment newInstance(int roundCatId, boolean isRisk, long delayMillis,
      long sendDelayMillis) {
    DelayedQuestionFragment fragment = new DelayedQuestionFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ROUND_CAT_ID, roundCatId);
    args.putBoolean(ARG_IS_RISK, isRisk);
    args.putLong(ARG_DELAY_MILLIS, delayMillis);
    args.putLong(ARG_SEND_DELAY_MILLIS, sendDelayMillis);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Required empty public constructor
   */
  public DelayedQuestionFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LEVEL = "LEVEL 2";

    // get instances
    mDuelManager = DuelManager.getInstance(getActivity());
    mResultManager = ResultManager.getInstance();

    // get arguments
    if (getArguments() != null) {
      mRoundCatId = getArguments().getInt(ARG_ROUND_CAT_ID);
      mIsRisk = getArguments().getBoolean(ARG_IS_RISK);
      mDelayMillis = getArguments().getLong(ARG_DELAY_MILLIS);
      mSendDelayMillis = getArguments().getLong(ARG_SEND_DELAY_MILLIS);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate layout
    View view = inflater.inflate(R.layout.fragment_delayed_question, container, false);

    // views
    mTxtCategory = (TextView) view.findViewById(R.id.delayed_question_txt_category);
    mTxtCategoryColor = (TextView) view.findViewById(R.id.delayed_question_txt_category_color);
    mImgCategory = (ImageView) view.findViewById(R.id.delayed_question_img_category);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    ((ViewGroup) mProgressBar.getParent()).setVisibility(View.GONE);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    init();
  }

  private void init() {
    // get category from model
    Catalogue.RoundCategory roundCategory = mDuelManager.getDuel().getRoundCategoryById(mRoundCatId);
    Category category = Category.fromId(roundCategory.getCatId());

    // pick the question to continue with from the delay
    mIndex = mDelayMillis >= 20000 ? 2 : 1;
    mProgressDuration = (int) (PROGRESS_DURATION_SHORT + (mIndex * PROGRESS_DURATION_LONG) - mDelayMillis);

    // collect markers for answers (3 = answered, 4 = not answered, 0 = none)
    mMarkers = new int[Duel.MAX_QUESTIONS];
    // check for first question
    if (mResultManager.getUserAnswer(getActivity(), mDuelManager.getDuel().getId(),
        roundCategory.getRoundIndex(), 0) > 0) {
      mMarkers[0] = QuestionResult.MARKER_PENDING;
    }
    else {
      mMarkers[0] = QuestionResult.MARKER_MISSED;
    }

    // check for second question
    if (mIndex > 1) {
      if (mResultManager.getUserAnswer(getActivity(), mDuelManager.getDuel().getId(),
          roundCategory.getRoundIndex(), 1) > 0) {
        mMarkers[1] = QuestionResult.MARKER_PENDING;
      }
      else {
        mMarkers[1] = QuestionResult.MARKER_MISSED;
      }
    }
    else {
      mMarkers[1] = QuestionResult.MARKER_EMPTY;
    }

    // check for third question
    mMarkers[2] = QuestionResult.MARKER_EMPTY;

    // set image and text
    if (category.isStretchingRequired()) {
      // For categories flagged for stretching, the image fills the full width instead of keeping
      // the layout's width.
      mImgCategory.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    mImgCategory.setImageResource(category.getImageResId());
    mTxtCategory.setText(category.getStrResId());

    // set color
    setCategoryColor(category.getColor());
  }

  @Override
  protected boolean addToBackStack() {
    return false;
  }

  @Override
  protected int getActionBar() {
    return ACTION_BAR_BLANK;
  }

  @Override
  protected void onCreateActionBar(View view) {
  }

  @Override
  protected ProgressBar getProgressBar() {
    return mProgressBar;
  }

  @Override
  protected int getProgressDuration() {
    return mProgressDuration;
  }

  @Override
  protected void onProgressExpires() {
    super.onProgressExpires();

  }

  @Override
  protected Bundle getExtras() {
    // Built from values that init computed, so the index and markers are only filled in after
    // onViewCreated has run.
    Bundle extras = new Bundle();
    extras.putInt(FRAGMENT_EXTRA_ROUND_CAT_ID, mRoundCatId);
    extras.putInt(FRAGMENT_EXTRA_QUESTION_INDEX, mIndex);
    extras.putBoolean(FRAGMENT_EXTRA_IS_RISK, mIsRisk);
    extras.putIntArray(FRAGMENT_EXTRA_QUESTION_MARKERS, mMarkers);
    extras.putLong(FRAGMENT_EXTRA_SEND_DELAY_MILLIS, mSendDelayMillis);
    return extras;
  }

  @Override
  public void onLoadImageSuccessful(final Bitmap bitmap) {
    // post moves the update onto the view's UI thread, because views may only be changed there.
    mImgCategory.post(new Runnable() {
      @Override
      public void run() {
        mImgCategory.setImageBitmap(bitmap);
      }
    });
  }

  @Override
  public void onLoadImageFailed() {
  }

  private void setCategoryColor(int color) {
    // mutate gives this drawable its own state, so recoloring it does not change other views that
    // load the same resource.
    LayerDrawable layerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(
        R.drawable.bg_colorable_bar_top).mutate();
    GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
        .findDrawableByLayerId(R.id.bg_colorable_bar_color);
    // Equal start and end colors turn the gradient layer into a solid fill.
    gradientDrawable.setColors(new int[] {color, color});

    mTxtCategoryColor.setBackgroundDrawable(layerDrawable);

    // Setting a background drawable can replace the view's padding with the drawable's own, so the
    // horizontal padding is set again here, with zero at top and bottom.
    int padding = getResources().getDimensionPixelSize(R.dimen.fragment_padding);
    mTxtCategoryColor.setPadding(padding, 0, padding, 0);
  }
}
