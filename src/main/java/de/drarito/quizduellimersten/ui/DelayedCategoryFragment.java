/*
 * Plain screen with a blank action bar that only inflates its layout and keeps a reference to the
 * progress bar inside it. It takes no arguments, is kept off the back stack and passes no extras
 * to the next screen.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.drarito.quizduellimersten.R;

public class DelayedCategoryFragment extends BaseFragment {

  // fields
  private ProgressBar mProgressBar;

  // factory
  public static DelayedCategoryFragment newInstance() {
    return new DelayedCategoryFragment();
  }

  /**
   * Required empty public constructor
   */
  public DelayedCategoryFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LEVEL = "LEVEL 2";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate layout
    View view = inflater.inflate(R.layout.fragment_delayed_category, container, false);

    // views
    mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

    return view;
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
  protected Bundle getExtras() {
    return null;
  }
}
