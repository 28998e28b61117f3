/*
 * Shows the three categories offered for one round, lets the player pick one and then waits.
 * newInstance packs the round id, per-category risk flags and a send delay into the arguments, and
 * onCreate reads them back. onCreateView binds the views, and onViewCreated fills the chooser from
 * the duel held by DuelManager. A click forwards the chosen index and the send delay to the host
 * activity. When the ProgressFragment timer runs out, the chooser is disabled and a waiting text
 * replaces the progress bar.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Category;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.view.CategoryChartView;
import de.drarito.quizduellimersten.view.CategoryChooserView;
import de.drarito.quizduellimersten.view.listener.OnVotingEventListener;

import java.util.List;

public class ChooseCategoryFragment extends ProgressFragment implements CategoryChartView.OnCategoryClickListener {

  // statics
  private static final String ARG_ROUND_ID = "round.id";
  private static final String ARG_RISK_FLAGS = "risk.flags";
  private static final String ARG_SEND_DELAY_MILLIS = "send.delay.millis";

  // fields
  private int mRoundId;
  /**
   * One flag per offered category, handed to the chooser unchanged together with the categories.
   */
  private boolean[] mRiskFlags;
  /**
   * Only passed on to the host's vote handler on a click; this class does no waiting of its own
   * with it.
   */
  private long mSendDelayMillis;
  private DuelManager mDuelManager;
  private TextView mTxtTitle;
  private TextView mTxtWaitingForResults;
  private CategoryChooserView mCategoryChooser;
  private ProgressBar mProgressBar;

  // factory
  public static ChooseCategoryFragment newInstance(int roundId, boolean[] riskFlags, long sendDelayMillis) {
    ChooseCategoryFragment fragment = new ChooseCategoryFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ROUND_ID, roundId);
    args.putBooleanArray(ARG_RISK_FLAGS, riskFlags);
    args.putLong(ARG_SEND_DELAY_MILLIS, sendDelayMillis);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Required empty public constructor
   */
  public ChooseCategoryFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LEVEL = "LEVEL 2";

    // get instances
    mDuelManager = DuelManager.getInstance(getActivity());

    // get arguments
    if (getArguments() != null) {
      mRoundId = getArguments().getInt(ARG_ROUND_ID);
      mRiskFlags = getArguments().getBooleanArray(ARG_RISK_FLAGS);
      mSendDelayMillis = getArguments().getLong(ARG_SEND_DELAY_MILLIS);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate layout
    View view = inflater.inflate(R.layout.fragment_choose_category, container, false);

    // views
    mTxtTitle = (TextView) view.findViewById(R.id.choose_category_txt_title);
    mCategoryChooser = (CategoryChooserView) view.findViewById(R.id.choose_category_chooser);
    // The fragment itself receives the category clicks, see onCategoryClick.
    mCategoryChooser.setOnCategoryClickListener(this);
    mTxtWaitingForResults = (TextView) view.findViewById(R.id.choose_category_txt_waiting_for_results);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The categories are loaded here and not in onCreate, because the chooser view only exists
    // once onCreateView has run.
    init();
  }

  private void init() {
    List<Catalogue.RoundCategory> roundCategories = mDuelManager.getDuel().getRoundCategories(mRoundId);
    Category[] categories = new Category[3];
    for (Catalogue.RoundCategory roundCategory : roundCategories) {
      Category category = Category.fromId(roundCategory.getCatId());
      // Catalogue indices are 1-based: a round category with catIndex 1 lands in slot 0, and one
      // with catIndex 3 lands in slot 2.
      categories[roundCategory.getCatIndex() - 1] = category;
    }

    // The chooser is filled only when all three slots are set; if the duel yields fewer categories
    // or repeats an index, the chooser stays empty.
    if (categories[0] != null && categories[1] != null && categories[2] != null) {
      mCategoryChooser.setCategories(categories, mRiskFlags);
    }
  }

  @Override
  protected void onProgressExpires() {
    // Disabling the chooser first keeps late taps from casting a vote after time is up.
    mCategoryChooser.setEnabled(false);

    // change from progress to waiting for results
    ((ViewGroup) mProgressBar.getParent()).setVisibility(View.GONE);
    // The title switches to the keep-ready text while the hidden bar's space goes to the waiting
    // message.
    mTxtTitle.setText(R.string.choose_category_keep_ready);
    mTxtWaitingForResults.setVisibility(View.VISIBLE);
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
  protected void onCreateActionBar(View view) {
  }

  @Override
  protected ProgressBar getProgressBar() {
    return mProgressBar;
  }

  @Override
  protected int getProgressDuration() {
    return PROGRESS_DURATION_NORMAL;
  }

  @Override
  protected Bundle getExtras() {
    return null;
  }

  @Override
  public void onCategoryClick(Category category, int index) {
    ((OnVotingEventListener) getActivity()).onVoteCategory(index, mSendDelayMillis);

    TrackingHelper.doTracking(mContext, "LEVEL 2");
    playSound(SoundManager.SOUND_CHOOSE_CATEGORY);
  }
}
