/*
 * Static waiting screen. It inflates a fixed layout and has no arguments, bound views or state; it
 * only records its LEVEL for tracking when it is created.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;

/**
 * Wartebildschirm, solange keine Sendung läuft. Root screen: clears the back stack.
 */
public class QpAppHintFragment extends BaseFragment {

	public static QpAppHintFragment newInstance() {
		return new QpAppHintFragment();
	}

	public QpAppHintFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LEVEL = "LEVEL B";
		// Tracking runs in onCreate, so it happens once per fragment instance and not each time
		// the view is rebuilt.
		TrackingHelper.doTracking(mContext, LEVEL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// No views are looked up, so the layout must work without any code behind it.
		return inflater.inflate(R.layout.fragment_qp_app_hint, container, false);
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
}
