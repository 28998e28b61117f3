/*
 * Lobby screen shown until the next show: it greets the user, counts down to the timestamp passed
 * to newInstance, and offers buttons for gambling registration, applying for the studio team,
 * buying tickets and training. The countdown starts in onResume and stops in onPause, and when it
 * expires the fragment closes itself. The registration state from UserManager decides whether the
 * registration button is visible and which background the studio team button gets. That state is
 * read in init and again on every resume, so a change made elsewhere shows up.
 */
package de.drarito.quizduellimersten.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.helper.FeoHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.CountdownView;
import de.drarito.quizduellimersten.view.PortraitView;

public class CountdownFragment extends BaseFragment implements View.OnClickListener,
    CountdownView.OnCountdownExpiresListener {

  // statics
  private static final String ARG_NEXT_SHOW_TIMESTAMP = "next.show.timestamp";

  /**
   * Opened in the web browser from onClick by the studio team button; the next constant serves the
   * ticket button the same way.
   */
  public static final String URL_APPLY_STUDIO_TEAM = "http://www.tv-network.example/show/apply-candidate.html";
  public static final String URL_BUY_TV_TICKETS = "http://www.tv-network.example/show/tickets.html";
  
  // fields
  private long mNextShowTimestamp;
  private UserManager mUserManager;
  private PortraitView mPortraitUser;
  private TextView mTxtUsername;
  private CountdownView mCounterNextShow;
  private Button mBtnRegisterGambling;
  private Button mBtnApplyStudioTeam;
  private Button mBtnBuyTickets;
  private Button mBtnTrain;

  // factory
  public static CountdownFragment newInstance(long nextShowTimestamp) {
    CountdownFragment fragment = new CountdownFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_NEXT_SHOW_TIMESTAMP, nextShowTimestamp);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Required empty public constructor
   */
  public CountdownFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LEVEL = "LEVEL B";
    // Tracking runs in onCreate, so once per fragment instance, with the LEVEL value just
    // assigned.
    TrackingHelper.doTracking(mContext, LEVEL);

    // get instances
    mUserManager = UserManager.getInstance(getActivity());

    // get arguments
    if (getArguments() != null) {
      // Without arguments the timestamp stays 0 and is still handed to the counter in init.
      mNextShowTimestamp = getArguments().getLong(ARG_NEXT_SHOW_TIMESTAMP);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate layout
    View view = inflater.inflate(R.layout.fragment_countdown, container, false);

    // views
    mPortraitUser = (PortraitView) view.findViewById(R.id.countdown_portrait_user);
    mTxtUsername = (TextView) view.findViewById(R.id.countdown_txt_username);
    mCounterNextShow = (CountdownView) view.findViewById(R.id.countdown_countdown_next_show);
    mBtnRegisterGambling = (Button) view.findViewById(R.id.countdown_btn_register_gambling);
    mBtnRegisterGambling.setOnClickListener(this);
    mBtnApplyStudioTeam = (Button) view.findViewById(R.id.countdown_btn_apply_studio_team);
    mBtnApplyStudioTeam.setOnClickListener(this);
    mBtnBuyTickets = (Button) view.findViewById(R.id.countdown_btn_buy_tickets);
    mBtnBuyTickets.setOnClickListener(this);
    mBtnTrain = (Button) view.findViewById(R.id.countdown_btn_train);
    mBtnTrain.setOnClickListener(this);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    init();
  }

  private void init() {
    UserManager userManager = UserManager.getInstance(getActivity());

    // set texts
    mTxtUsername.setText(String.format(getActivity().getString(R.string.lobby_hello_user),
        UserManager.getInstance(getActivity()).getUsername()));

    // set next show timestamp
    mCounterNextShow.setOnCounterExpiresListener(this);
    // The counter is only configured here; it does not run until onResume starts it.
    mCounterNextShow.setExpirationDate(mNextShowTimestamp);

    boolean isGamblingRegistered = userManager.isGamblingRegistered();
    // When the user is registered, the register button disappears and the studio team button
    // becomes the first in the group, hence bg_button_top instead of bg_button_middle.
    mBtnRegisterGambling.setVisibility(isGamblingRegistered ? View.GONE : View.VISIBLE);
    mBtnApplyStudioTeam.setBackgroundResource(isGamblingRegistered ? R.drawable.bg_button_top :
        R.drawable.bg_button_middle);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Start and stop are paired with the resume and pause cycle, so the counter does not run while
    // the fragment is in the background.
    mCounterNextShow.start(getActivity());

    // Repeats the registration check from init because the state may have changed while this
    // fragment was paused, for example in the GamblingFragment opened from here.
    invalidate();
  }

  @Override
  public void onPause() {
    super.onPause();

    mCounterNextShow.stop();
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
  protected void onCreateActionBar(View view) {
  }

  @Override
  protected Bundle getExtras() {
    return null;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.countdown_btn_register_gambling:
        startFragment(GamblingFragment.newInstance());
        break;
      case R.id.countdown_btn_apply_studio_team:
        startWebBrowser(URL_APPLY_STUDIO_TEAM);
        break;
      case R.id.countdown_btn_buy_tickets:
        startWebBrowser(URL_BUY_TV_TICKETS);
        break;
      case R.id.countdown_btn_train:
        // A null intent means the training app cannot be started, so its Google Play listing is
        // shown instead.
        Intent intent = FeoHelper.getFeoAppStartIntent(getActivity());
        if (intent != null) {
          startActivity(intent);
        }
        else {
          FeoHelper.showInGooglePlay(getActivity());
        }
        break;
    }
  }

  @Override
  public void onCountdownExpires() {
    // Reaching the expiration date ends this screen on its own, with no user action.
    close();
  }

  private void invalidate() {
    boolean isGamblingRegistered = mUserManager.isGamblingRegistered();
    // Keep this in step with the same two lines in init; both must give the same result for the
    // same registration state.
    mBtnRegisterGambling.setVisibility(isGamblingRegistered ? View.GONE : View.VISIBLE);
    mBtnApplyStudioTeam.setBackgroundResource(isGamblingRegistered ? R.drawable.bg_button_top :
        R.drawable.bg_button_middle);
  }
}
