/*
 * Shows a title, an optional subtitle and a description, all passed in through the fragment
 * arguments. newInstance stores the three strings in a Bundle, and onCreateView reads them back
 * and puts them into the layout. The subtitle view is hidden when no subtitle is given.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;

/**
 * Informations-Bildschirm mit Titel, optionalem Untertitel und Beschreibung, z.B. keine
 * Verbindung oder App geschlossen. Root screen: clears the back stack.
 */
public class HintFragment extends BaseFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_SUBTITLE = "subtitle";
	private static final String ARG_DESCRIPTION = "description";

	/**
	 * The strings go into the arguments Bundle rather than into fields, so they survive when the
	 * system recreates the fragment through its empty constructor.
	 */
	public static HintFragment newInstance(String title, String subtitle, String description) {
		HintFragment fragment = new HintFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_SUBTITLE, subtitle);
		args.putString(ARG_DESCRIPTION, description);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passing a null subtitle here is what hides the subtitle view.
	 */
	public static HintFragment newInstance(String title, String description) {
		return newInstance(title, null, description);
	}

	public HintFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// LEVEL is set here, but unlike the other screens shown, this one makes no tracking call.
		LEVEL = "LEVEL B";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_hint, container, false);

		Bundle args = getArguments();
		String subtitle = args.getString(ARG_SUBTITLE);

		((TextView) view.findViewById(R.id.hint_txt_title)).setText(args.getString(ARG_TITLE));
		TextView txtSubtitle = (TextView) view.findViewById(R.id.hint_txt_subtitle);
		txtSubtitle.setText(subtitle);
		// Only null hides the view. An empty string leaves it visible with no text, taking up
		// space in the layout.
		txtSubtitle.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.hint_txt_description)).setText(args.getString(ARG_DESCRIPTION));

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
