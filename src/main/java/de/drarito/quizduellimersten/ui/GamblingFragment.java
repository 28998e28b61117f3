/*
 * Registration screen for the prize draw. onCreate fetches the shared UserManager and the REST
 * service. onCreateView binds the views, and onViewCreated then fills them from the stored user
 * data. Saving checks the email first and the conditions second. It then writes the values to
 * UserManager and commits them, starts the server request and leaves the screen at once, without
 * waiting for the response. A failed request is only logged.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.StringHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.CheckableTextView;
import de.drarito.quizduellimersten.web.ItvService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Anmeldung zum Gewinnspiel: E-Mail, Teilnahmebedingungen (Pflicht) und Newsletter. Saves to
 * UserManager and the server, then returns to the previous screen.
 */
public class GamblingFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = GamblingFragment.class.getSimpleName();

	private EditText mEditEmail;
	private CheckableTextView mCheckableTxtConditions;
	private CheckableTextView mCheckableTxtNewsletter;

	private UserManager mUserManager;
	private ItvService mItvService;

	public static GamblingFragment newInstance() {
		return new GamblingFragment();
	}

	public GamblingFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// LEVEL is a field of the base fragment; it is tracked once each time this fragment is
		// created.
		LEVEL = "LEVEL 1";
		TrackingHelper.doTracking(mContext, LEVEL);

		mUserManager = UserManager.getInstance(getActivity());
		mItvService = RestHelper.getItvService(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_gambling, container, false);

		mEditEmail = (EditText) view.findViewById(R.id.gambling_edit_email);
		mCheckableTxtConditions = (CheckableTextView) view.findViewById(R.id.gambling_checkable_text_conditions);
		mCheckableTxtNewsletter = (CheckableTextView) view.findViewById(R.id.gambling_checkable_text_newsletter);

		Button btnSave = (Button) view.findViewById(R.id.gambling_btn_save);
		btnSave.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init runs only here, after onCreateView has set the view fields it reads; calling it
		// earlier would dereference null views.
		init();
	}

	private void init() {
		mEditEmail.setText(mUserManager.getEmail());
		// The conditions box reflects the stored registration flag, so a user who is already
		// registered sees it checked.
		mCheckableTxtConditions.setChecked(mUserManager.isGamblingRegistered());
		// This listener only opens the conditions info screen; nothing in this class changes the
		// checked state on click.
		mCheckableTxtConditions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFragment(SubInfoFragment.newInstance(SubInfoFragment.Type.CONDITIONS));
			}
		});
		mCheckableTxtNewsletter.setChecked(mUserManager.isNewsletterRegistered());
	}

	@Override
	protected boolean addToBackStack() {
		// Because this screen is on the back stack, the onBackPressed call after saving returns to
		// the screen that opened it.
		return true;
	}

	@Override
	protected int getActionBar() {
		return ACTION_BAR_BACK;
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
			case R.id.gambling_btn_save:
				// The keyboard is hidden before any dialog or navigation, so it does not stay open
				// over them.
				hideKeyboard(mEditEmail.getWindowToken());
				String email = mEditEmail.getText().toString();
				// The email is checked before the conditions, so when both are wrong only the
				// email dialog appears.
				if (!StringHelper.isEmailFormatted(email)) {
					showInvalidEmailDialog();
				} else if (!mCheckableTxtConditions.isChecked()) {
					showAcceptConditionsDialog();
				} else {
					// updateGambling returns before the server answers, so the screen closes
					// whatever the outcome of the request.
					updateGambling(email);
					// Back to the screen this one was opened from.
					getActivity().onBackPressed();
				}
				break;
		}
	}

	private void updateGambling(String email) {
		// The values are stored and committed locally before the request is made, so they persist
		// even if the request fails.
		mUserManager.setEmail(email);
		mUserManager.setGamblingRegistered(true);
		mUserManager.setNewsletterRegistered(mCheckableTxtNewsletter.isChecked());
		mUserManager.commit(mContext);

		// getData is read after commit, so the request carries the values that were just set.
		mItvService.updateGambling(mUserManager.getData(), new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
				LOG.d(TAG, "Gambling registration updated");
			}

			@Override
			public void failure(RetrofitError error) {
				// A failure is only logged; the user is not told, and the local registration stays
				// in place.
				LOG.e(TAG, error);
			}
		});
	}

	private void showInvalidEmailDialog() {
		Dialog dialog = DialogFactory.createDialog(mContext, R.string.dialog_invalid_email_title, R.string.dialog_invalid_email_description, R.string.dialog_ok, null);
		DialogHelper.show(mContext, dialog);
	}

	private void showAcceptConditionsDialog() {
		Dialog dialog = DialogFactory.createDialog(mContext, R.string.dialog_accept_conditions_title, R.string.dialog_accept_conditions_description, R.string.dialog_ok, null);
		DialogHelper.show(mContext, dialog);
	}
}
