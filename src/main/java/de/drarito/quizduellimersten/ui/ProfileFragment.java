/*
 * Shows and edits the signed-in user's profile: portrait, region, age group, gender, email, the
 * gambling and newsletter flags, and a tracking switch. onCreate gets the session and user
 * singletons and the REST service. onCreateView builds the widgets and preselects the spinners
 * from UserManager, and onViewCreated fills the text fields through init. Saving copies the
 * spinner choices into UserManager and sends them to the server. If the email allows it, saving
 * also sends the email and flags, saves and uploads the portrait, and leaves the screen. Leaving
 * through the action bar first compares every widget with UserManager and asks before discarding
 * edits.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.infonline.lib.IOLSession;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Gender;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.dialog.OnDialogClickListener;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.StringHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.CheckableTextView;
import de.drarito.quizduellimersten.view.PortraitView;
import de.drarito.quizduellimersten.web.ItvService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click, spinner-selection and action-bar listener, so the handlers below dispatch
 * on view ids.
 */
public class ProfileFragment extends ImagePickerFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, BaseFragment.OnActionBarEventListener {

	public static final String TAG = ProfileFragment.class.getSimpleName();

	private Spinner mSpinnerRegion;
	private Spinner mSpinnerAge;
	private Spinner mSpinnerGender;

	private TextView mTxtUsername;
	private TextView mTxtEmail;
	private CheckableTextView mCheckableTxtJoin;
	private CheckableTextView mCheckableTxtNewsletter;

	private PortraitView mPortraitUser;

	private SessionManager mSessionManager;
	private UserManager mUserManager;

	/**
	 * REST client created once in onCreate and shared by both update calls and the portrait upload
	 * on save.
	 */
	private ItvService mItvService;

	public static ProfileFragment newInstance() {
		return new ProfileFragment();
	}

	public ProfileFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarEventListener(this);

		// LEVEL is inherited state and is set before the tracking call, which receives it.
		LEVEL = "LEVEL 1";
		TrackingHelper.doTracking(mContext, LEVEL);

		mSessionManager =  SessionManager.getInstance(getActivity());
		mUserManager = UserManager.getInstance(getActivity());

		mItvService = RestHelper.getItvService(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

		mPortraitUser = (PortraitView) view.findViewById(R.id.profile_portrait_user);
		// Registers this fragment with the portrait for editing; images delivered to onImagePick
		// are then shown in it.
		mPortraitUser.setEditable(this);

		mTxtUsername = (TextView) view.findViewById(R.id.profile_txt_username);
		mTxtEmail = (TextView) view.findViewById(R.id.profile_txt_email);

		// putting variable items into the spinner
		mSpinnerRegion = (Spinner) view.findViewById(R.id.profile_spinner_region);
		ArrayAdapter<String> adapterRegion = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout,
				getActivity().getResources().getStringArray(R.array.regions));
		adapterRegion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerRegion.setAdapter(adapterRegion);
		// Spinner positions mirror Region ordinals, so the regions string array must follow the
		// enum's order. With no stored region the spinner keeps its first item.
		// updateCharacteristics uses the same mapping in reverse.
		if (mUserManager.getRegion() != null)
			mSpinnerRegion.setSelection(mUserManager.getRegion().ordinal(), true);
		mSpinnerRegion.setOnItemSelectedListener(this);

		// putting variable items into the spinner
		mSpinnerAge = (Spinner) view.findViewById(R.id.profile_spinner_age);
		ArrayAdapter<String> adapterAgeGroup = new ArrayAdapter<String> (getActivity(), R.layout.spinner_layout, UserManager.getUserAgeArray());
		mSpinnerAge.setAdapter(adapterAgeGroup);
		adapterAgeGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Positions are zero-based while stored ages start at 1: a stored age of 3 selects
		// position 2, and saving adds 1 back.
		mSpinnerAge.setSelection(mUserManager.getAge() - 1, true);
		mSpinnerAge.setOnItemSelectedListener(this);

		// putting variable items into the spinner
		mSpinnerGender = (Spinner) view.findViewById(R.id.profile_spinner_gender);
		ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout,
				getActivity().getResources().getStringArray(R.array.gender));
		mSpinnerGender.setAdapter(adapterGender);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Same ordinal mapping as the region spinner, here against Gender and the gender string
		// array.
		if (mUserManager.getGender() != null)
			mSpinnerGender.setSelection(mUserManager.getGender().ordinal(), true);
		mSpinnerGender.setOnItemSelectedListener(this);

		mCheckableTxtJoin = (CheckableTextView) view.findViewById(R.id.profile_checkable_text_join);
		mCheckableTxtNewsletter = (CheckableTextView) view.findViewById(R.id.profile_checkable_text_newsletter);

		Button btnSave = (Button) view.findViewById(R.id.profile_btn_save);
		btnSave.setOnClickListener(this);

		TextView btnWinners = (TextView) view.findViewById(R.id.profile_btn_winners);
		btnWinners.setOnClickListener(this);

		TextView btnDelete = (TextView) view.findViewById(R.id.profile_btn_delete);
		btnDelete.setOnClickListener(this);

		// tracking switch with custom thumb drawables per state
		Switch switchView = (Switch) view.findViewById(R.id.fragment_profile_tracking_sw);
		StateListDrawable thumbStates = new StateListDrawable();
		thumbStates.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(R.drawable.bg_button_pressed));
		thumbStates.addState(new int[] { -android.R.attr.state_enabled }, getResources().getDrawable(R.drawable.bg_button_pressed));
		thumbStates.addState(new int[] {}, getResources().getDrawable(R.drawable.bg_button_normal));
		switchView.setThumbDrawable(thumbStates);
		// The stored flag mirrors the switch's checked state and defaults to true when it was
		// never saved.
		boolean trackingOptIn = AppSettings.getBoolean(mContext, "tracking.optout", true);
		switchView.setChecked(trackingOptIn);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.setBoolean(mContext, "tracking.optout", isChecked);
				// Toggling starts or ends the IOL session at once, in addition to persisting the
				// choice.
				if(isChecked) {
					IOLSession.startSession();
				} else {
					IOLSession.terminateSession();
				}

			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init runs here because it needs the views assigned in onCreateView.
		init();
	}

	private void init() {
		mTxtUsername.setText(mUserManager.getUsername());
		mTxtEmail.setText(mUserManager.getEmail());
		// The join text only shows the stored flag here; its click listener opens the conditions
		// page.
		mCheckableTxtJoin.setChecked(mUserManager.isGamblingRegistered());
		mCheckableTxtJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFragment(SubInfoFragment.newInstance(SubInfoFragment.Type.CONDITIONS));
			}
		});
		
		mCheckableTxtNewsletter.setChecked(mUserManager.isNewsletterRegistered());
	}

	@Override
	protected boolean addToBackStack() {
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
	public boolean onActionBarBackButtonClick() {
		// Returns true only when unsaved edits were found and the discard dialog was shown;
		// otherwise it returns false.
		hideKeyboard(mTxtEmail.getWindowToken());

		boolean hasBeenChanges = false;
		if(hasDataChanged()) {
			showDiscardChangesDialog();
			hasBeenChanges = true;
		}

		return hasBeenChanges;
	}

	@Override
	protected Bundle getExtras() {
		return null;
	}

	@Override
	protected void onImagePick(Bitmap bitmap) {
		mPortraitUser.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.profile_btn_save:
				// Spinner values are stored and sent first, whether or not the email check below
				// passes.
				updateCharacteristics();
				hideKeyboard(mTxtEmail.getWindowToken());
				// When neither box is ticked, a missing or malformed email is acceptable.
				boolean notForGambling = !mCheckableTxtJoin.isChecked() && !mCheckableTxtNewsletter.isChecked();
				String email = mTxtEmail.getText().toString();
				// email was formatted right or didn't need to be
				// formatted correctly, because user doesn't want to
				// join gambling/newsletter
				if ((email != null && StringHelper.isEmailFormatted(email)) || notForGambling) {
					// user updated or filled in his email
					if (email != null && StringHelper.isEmailFormatted(email)) {
						updateGambling(email);
					// field was empty or invalid
					} else {
						// check if there's an old email
						if (mUserManager.getEmail() != null && StringHelper.isEmailFormatted(mUserManager.getEmail()))
							updateGambling(mUserManager.getEmail());
					}
					// The portrait is saved and uploaded, and the screen closed, only on this
					// accepted path; after an invalid email the user stays to correct it.
					mPortraitUser.saveCustomPortrait();
					uploadBitmap(mPortraitUser.getCustomBitmapPath(), mUserManager.getUserToken(), mItvService);
					getActivity().onBackPressed();
				// email was formatted wrong
				} else	{
					showInvalidEmailDialog();
				}
				break;
			case R.id.profile_btn_winners:
				startFragment(SubInfoFragment.newInstance(SubInfoFragment.Type.FAQ));
				break;
			case R.id.profile_btn_delete:
				showDeleteDataDialog();
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View clickedView, int position, long id) {
		// Selections are not stored on change; they are read from the spinners when saving or when
		// checking for changes.
		switch(parentView.getId())	{
			case R.id.profile_spinner_region:
				break;
			case R.id.profile_spinner_age:
				break;
			case R.id.profile_spinner_gender:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	/**
	 * ORs together one test per editable field, so a single difference yields true. Region, gender
	 * and email are compared only when UserManager holds a value, so with no stored region any
	 * selection counts as unchanged. Age compares the position with the stored age minus one, as
	 * in onCreateView.
	 */
	private boolean hasDataChanged() {
		boolean hasDataChanged = false;

		// check portrait
		hasDataChanged |= mPortraitUser.hasChanged();

		//check if items in spinner/checkbox have changed
		hasDataChanged |= !(mUserManager.getRegion() == null) && !(mSpinnerRegion.getSelectedItemPosition() == mUserManager.getRegion().ordinal());
		hasDataChanged |= !(mSpinnerAge.getSelectedItemPosition() == mUserManager.getAge()-1);
		hasDataChanged |= !(mUserManager.getGender() == null) && !(mSpinnerGender.getSelectedItemPosition() == mUserManager.getGender().ordinal());

		hasDataChanged |= (mUserManager.getEmail() != null) && !(mUserManager.getEmail().equals(mTxtEmail.getText().toString()));
		hasDataChanged |= !(mUserManager.isGamblingRegistered() == mCheckableTxtJoin.isChecked());
		hasDataChanged |= !(mUserManager.isNewsletterRegistered() == mCheckableTxtNewsletter.isChecked());

		return hasDataChanged;
	}

	/**
	 * Converts positions back to enum values by index, so position 2 becomes Region.values()[2].
	 * The local commit happens before the server call, and a server failure is only logged.
	 */
	private void updateCharacteristics() {
		// updating user data
		mUserManager.setRegion(Region.values()[mSpinnerRegion.getSelectedItemPosition()]);
		mUserManager.setAge(mSpinnerAge.getSelectedItemPosition() + 1);
		mUserManager.setGender(Gender.values()[mSpinnerGender.getSelectedItemPosition()]);
		mUserManager.commit(mContext);

		// updating user data on server
		mItvService.updateCharacteristics(mUserManager.getData(), new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
				LOG.d(TAG, "Characteristics updated");
			}

			@Override
			public void failure(RetrofitError error) {
				LOG.e(TAG, error);
			}
		});
	}

	/**
	 * Stores the given email together with the current checkbox states and commits locally, then
	 * sends the whole user data. Failures are only logged.
	 */
	private void updateGambling(String email) {
		// set email, joined and newsletter
		mUserManager.setEmail(email);
		mUserManager.setGamblingRegistered(mCheckableTxtJoin.isChecked());
		mUserManager.setNewsletterRegistered(mCheckableTxtNewsletter.isChecked());
		mUserManager.commit(mContext);

		// updating user data on server
		mItvService.updateGambling(mUserManager.getData(), new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
				LOG.d(TAG, "Gambling registration updated");
			}

			@Override
			public void failure(RetrofitError error) {
				LOG.e(TAG, error);
			}
		});
	}

	private void showInvalidEmailDialog() {
		// creating the dialog
		Dialog dialog = DialogFactory.createDialog(getActivity(), R.string.dialog_invalid_email_title, R.string.dialog_invalid_email_description, R.string.dialog_ok, null);
		DialogHelper.show(mContext, dialog);
	}

	/**
	 * Yes calls the activity's onBackPressed; No leaves the fragment open with the edits intact.
	 */
	private void showDiscardChangesDialog() {
		Dialog discardChangesDialog = DialogFactory.createDialog(getActivity(), R.string.dialog_discard_change_title, R.string.dialog_discard_changes_description,
				R.string.dialog_yes, R.string.dialog_no, new OnDialogClickListener() {
					@Override
					public void onDialogPositiveClick() {
						getActivity().onBackPressed();
					}

					@Override
					public void onDialogNegativeClick() {
						// just dismiss;
					}
				});
		DialogHelper.show(mContext, discardChangesDialog);
	}

	/**
	 * Confirming shows the progress dialog and asks the server to delete the user. On success it
	 * logs out through the context. On failure it dismisses the progress dialog and shows a
	 * generic error.
	 */
	private void showDeleteDataDialog() {
			Dialog dialog = DialogFactory.createDialog(mContext, R.string.profile_delete, R.string.profile_hint_delete, R.string.dialog_ok,
				R.string.dialog_cancel, new OnDialogClickListener() {
					@Override
					public void onDialogPositiveClick() {
						getProgressDialog().show();

						ItvService itvService = RestHelper.getItvService(true);
						itvService.deleteUser(UserManager.getInstance(mContext).getData(), new Callback<String>() {
							@Override
							public void success(String s, Response response) {
								getProgressDialog().dismiss();
								mContext.logoutUser();
							}

							@Override
							public void failure(RetrofitError error) {
								getProgressDialog().dismiss();
								DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_default_error_title,
										R.string.dialog_default_error_description, R.string.dialog_ok, null));
							}
						});
					}
					@Override
					public void onDialogNegativeClick() {
						// just dismiss;
					}
				});
			DialogHelper.show(mContext, dialog);
	}
}
