/*
 * Android login screen for three modes: partner (FEO) login, username/password login, and account
 * registration. The current mode is held in a Type field, and invalidate() derives every view's
 * visibility from it. Partner login uses either the credentials passed in the arguments or the
 * result of an external login activity. Both paths end in a token request to ItvService. Password
 * login and registration send the entered fields to the same service, and every outcome is
 * reported to the host activity through OnLoginListener.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.ItvBase;
import de.drarito.quizduellimersten.model.ItvUser;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.dialog.OnDialogClickListener;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.FeoHelper;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.StringHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.view.CheckableTextView;
import de.drarito.quizduellimersten.web.ItvCallback;
import de.drarito.quizduellimersten.web.ItvService;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Result code from the external login activity meaning the login is still pending;
	 * onActivityResult ignores it, so no failure is counted and no dialog is shown.
	 */
	public static final int PENDING_FEO_LOGIN_RESULT_CODE = 104;
	/**
	 * Request code passed to startActivityForResult in loginViaFeo and matched again in
	 * onActivityResult.
	 */
	public static final int FEO_LOGIN_REQUEST_CODE = 303;

	private static final String ARG_FEO_USER_ID = "feo.user.id";
	private static final String ARG_FEO_TV_TOKEN = "feo.tv.token";

	/**
	 * Preset partner credentials from the arguments; 0 and null mean none were given, and
	 * loginViaFeo then launches the external login app instead.
	 */
	private long mFeoUserId;
	private String mFeoTvToken;
	/**
	 * Counts failed partner attempts, both token errors and empty activity results; once it is
	 * above zero, the login button opens the retry dialog instead of starting partner login
	 * directly.
	 */
	private int mFailedFeoLoginCount;

	private ItvService mItvService;
	/**
	 * A single progress dialog shared by all three requests; each request sets its own message
	 * before showing it.
	 */
	private ProgressDialog mProgressDialog;
	private OnLoginListener mListener;
	private SessionManager mSessionManager;

	private ImageView mActionBarBtnBack;

	private ScrollView mLayLogin;
	private CheckableTextView mCheckableTxtTerms;
	private Button mAccountBtnLogin;

	private ScrollView mLayAccount;
	private LinearLayout mAccountLayRetypePassword;
	private TextView mAccountTxtTitle;
	private TextView mAccountTxtRequiredField;
	private TextView mAccountTxtHintLogin;
	private EditText mAccountEditUsername;
	private EditText mAccountEditPassword;
	private EditText mAccountEditRetypePassword;
	private LinearLayout mAccountLayTerms;
	private CheckableTextView mAccountCheckableTxtTerms;
	private Button mAccountBtnRegistration;
	private Button mAccountBtnRegister;

	/**
	 * Starts on the partner login screen; setType() changes it and redraws the views.
	 */
	private Type mType = Type.LOGIN;
	/**
	 * Checked state of the main terms box, captured in init(); onStart() restores it each time the
	 * fragment becomes visible.
	 */
	private boolean mInitialTermsCheckedState;

	public static LoginFragment newInstance() {
		// Passing 0 and null means loginViaFeo cannot use preset credentials and falls through to
		// the external login intent.
		return newInstance(0, null);
	}

	/**
	 * Creates a login fragment with optional FEO credentials.
	 *
	 * @param userId  Optional FEO user id.
	 * @param tvToken Optional FEO TV token.
	 * @return instance of this Fragment.
	 */
	public static LoginFragment newInstance(long userId, String tvToken) {
		final LoginFragment fragment = new LoginFragment();
		final Bundle bundle = new Bundle();
		bundle.putLong(ARG_FEO_USER_ID, userId);
		bundle.putString(ARG_FEO_TV_TOKEN, tvToken);
		fragment.setArguments(bundle);
		return fragment;
	}

	public Type getType() {
		return mType;
	}

	/**
	 * Redraws immediately through invalidate(), which touches views, so this must not be called
	 * before onCreateView has bound them.
	 */
	public void setType(Type type) {
		mType = type;
		invalidate();
	}

	public LoginFragment() {
		// required empty constructor
	}

	@Override
	protected Bundle getExtras() {
		return null;
	}

	@Override
	protected void onCreateActionBar(View view) {
	}

	@Override
	protected int getActionBar() {
		return ACTION_BAR_BLANK;
	}

	@Override
	protected boolean addToBackStack() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LEVEL is the tracking label that invalidate() sends on every mode change.
		LEVEL = "LEVEL 0";
		if (getArguments() != null) {
			mFeoUserId = getArguments().getLong(ARG_FEO_USER_ID);
			mFeoTvToken = getArguments().getString(ARG_FEO_TV_TOKEN);
		}
		mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.dialog_progress_login));
		mItvService = RestHelper.getItvService(true);
		mSessionManager = SessionManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_login, container, false);

		mLayLogin = (ScrollView) view.findViewById(R.id.login_lay_login);

		mCheckableTxtTerms = (CheckableTextView) view.findViewById(R.id.login_checkable_text_terms);

		Button btnLogin = (Button) view.findViewById(R.id.login_btn_login);
		btnLogin.setOnClickListener(this);

		mLayAccount = (ScrollView) view.findViewById(R.id.login_lay_account);

		mAccountLayRetypePassword = (LinearLayout) view.findViewById(R.id.login_account_lay_retype_password);

		mAccountTxtTitle = (TextView) view.findViewById(R.id.login_account_txt_title);

		mAccountTxtRequiredField = (TextView) view.findViewById(R.id.login_account_txt_required_field);

		mAccountTxtHintLogin = (TextView) view.findViewById(R.id.login_account_txt_hint_login);

		mAccountEditUsername = (EditText) view.findViewById(R.id.login_account_edit_username);
		mAccountEditPassword = (EditText) view.findViewById(R.id.login_account_edit_password);
		mAccountEditRetypePassword = (EditText) view.findViewById(R.id.login_account_edit_retype_password);

		mAccountLayTerms = (LinearLayout) view.findViewById(R.id.login_account_lay_terms);
		mAccountCheckableTxtTerms = (CheckableTextView) view.findViewById(R.id.login_account_checkable_text_terms);
		mAccountBtnLogin = (Button) view.findViewById(R.id.login_account_btn_login);
		mAccountBtnLogin.setOnClickListener(this);
		mAccountBtnRegistration = (Button) view.findViewById(R.id.login_account_btn_registration);
		mAccountBtnRegistration.setOnClickListener(this);
		mAccountBtnRegister = (Button) view.findViewById(R.id.login_account_btn_register);
		mAccountBtnRegister.setOnClickListener(this);

		// The back button lives in the activity's custom action bar view, not in this layout, so
		// the host activity must have an action bar with a custom view containing it.
		mActionBarBtnBack = (ImageView) getActivity().getActionBar().getCustomView().findViewById(R.id.action_bar_btn_back);
		mActionBarBtnBack.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init() runs here rather than in onCreateView so that invalidate() finds every view field
		// already bound.
		init();
	}

	private void init() {
		invalidate();
		// The registration terms box is preset to checked and disabled, so the terms check on the
		// register path passes unless something else unchecks it.
		mAccountCheckableTxtTerms.setChecked(true);
		mAccountCheckableTxtTerms.setTransparentMode(true);
		mAccountCheckableTxtTerms.setEnabled(false);
		// Tapping the main terms text opens the terms info page.
		mCheckableTxtTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragment(SubInfoFragment.newInstance(SubInfoFragment.Type.TERMS));
			}
		});
		// Must be read after the views are inflated, because onStart() later writes this value
		// back.
		mInitialTermsCheckedState = mCheckableTxtTerms.isChecked();
		mAccountCheckableTxtTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragment(SubInfoFragment.newInstance(SubInfoFragment.Type.TERMS));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		mCheckableTxtTerms.setChecked(mInitialTermsCheckedState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case FEO_LOGIN_REQUEST_CODE:
				((BaseActivity) getActivity()).setResumeAfterActivityResult(true);
				// Token and user id are read only on RESULT_OK. Any other result leaves them null
				// and 0, which leads to the failure branch unless the result is the pending code.
				String feoTvToken = null;
				long feoUserId = 0;
				if (resultCode == Activity.RESULT_OK) {
					feoTvToken = data.getStringExtra("feoTvToken");
					feoUserId = data.getLongExtra("feoUserId", 0);
				}
				switch (resultCode) {
					case PENDING_FEO_LOGIN_RESULT_CODE:
						break;
					// Example: the user cancels and the result is RESULT_CANCELED. The token is
					// still null, so the failure count goes from 0 to 1, the failed dialog shows
					// the default text for code 0, and the listener receives null.
					default:
						if (feoTvToken != null
								&& feoUserId != 0) {
							loginViaToken(feoUserId, feoTvToken);
						} else {
							mFailedFeoLoginCount++;
							showLoginFailedDialog(0);
							if (mListener != null) {
								mListener.onLoginFailed(null);
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_bar_btn_back:
				hideKeyboard(mAccountEditUsername.getWindowToken());
				// Steps back one mode: ACCOUNT_REGISTER goes to ACCOUNT_LOGIN, and ACCOUNT_LOGIN
				// goes to LOGIN. The button is hidden in LOGIN mode, so the toggle from LOGIN is
				// not reached by a tap.
				setType(getType() == Type.ACCOUNT_LOGIN ? Type.LOGIN : Type.ACCOUNT_LOGIN);
				break;
			case R.id.login_btn_login:
				// Partner login requires the terms box to be checked. After an earlier failure the
				// user is first offered the choice between account login and another partner
				// attempt.
				if (mCheckableTxtTerms.isChecked()) {
					if (mFailedFeoLoginCount > 0) {
						showRetryLoginDialog();
					} else {
						loginViaFeo();
					}
				} else {
					showAcceptTermsDialog();
				}
				break;
			case R.id.login_account_btn_login:
				hideKeyboard(mAccountEditUsername.getWindowToken());
				loginViaPassword();
				break;
			case R.id.login_account_btn_registration:
				setType(Type.ACCOUNT_REGISTER);
				break;
			case R.id.login_account_btn_register:
				hideKeyboard(mAccountEditUsername.getWindowToken());
				String username = mAccountEditUsername.getText().toString();
				String password = mAccountEditPassword.getText().toString();
				String retypePassword = mAccountEditRetypePassword.getText().toString();
				// Checked in order: an empty username shows the registration error with its
				// default text (code 0); an empty or mismatched password shows the mismatch
				// dialog; only then are the terms checked.
				if (StringHelper.isNullOrEmpty(username)) {
					showRegisterFailedDialog(0);
				} else if (StringHelper.isNullOrEmpty(password)
						|| !password.equals(retypePassword)) {
					showPasswordMismatchDialog();
				} else if (mAccountCheckableTxtTerms.isChecked()) {
					register();
				} else {
					showAcceptTermsDialog();
				}
				break;
		}
	}

	@Override
	protected boolean onBackPressed() {
		boolean handled;
		// In either account mode the system back key behaves like the action bar back button and
		// steps back one mode; only in LOGIN mode does the base class handle it.
		if (getType() != Type.LOGIN) {
			mActionBarBtnBack.callOnClick();
			handled = true;
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnLoginListener, otherwise attaching fails with a
			// ClassCastException.
			mListener = (OnLoginListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFEOLoginListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that network callbacks arriving after detach skip the listener; every
		// callback checks for null before using it.
		mListener = null;
	}

	/**
	 * LOGIN shows only the partner login layout. ACCOUNT_LOGIN shows the login hint and the login
	 * and registration buttons. ACCOUNT_REGISTER shows the retype-password field, the terms box
	 * and the register button. Each call also sends a tracking event.
	 */
	private void invalidate() {
		mAccountTxtRequiredField.setText(getType() == Type.ACCOUNT_LOGIN ?
				R.string.info_required_field_login :
				R.string.info_required_field);
		mActionBarBtnBack.setVisibility(getType() != Type.LOGIN ? View.VISIBLE : View.GONE);
		mAccountTxtTitle.setText(getType() == Type.ACCOUNT_LOGIN ?
				R.string.login_title_login :
				R.string.login_title_register);
		mAccountTxtHintLogin.setVisibility(getType() == Type.ACCOUNT_LOGIN ? View.VISIBLE : View.GONE);
		mAccountLayRetypePassword.setVisibility(getType() == Type.ACCOUNT_REGISTER ? View.VISIBLE : View.GONE);
		mAccountLayTerms.setVisibility(getType() == Type.ACCOUNT_REGISTER ? View.VISIBLE : View.GONE);
		mAccountBtnLogin.setVisibility(getType() == Type.ACCOUNT_LOGIN ? View.VISIBLE : View.GONE);
		mAccountBtnRegistration.setVisibility(getType() == Type.ACCOUNT_LOGIN ? View.VISIBLE : View.GONE);
		mAccountBtnRegister.setVisibility(getType() == Type.ACCOUNT_REGISTER ? View.VISIBLE : View.GONE);
		TrackingHelper.doTracking(mContext, LEVEL);
		if (getType() == Type.LOGIN) {
			mLayLogin.setVisibility(View.VISIBLE);
			mLayAccount.setVisibility(View.GONE);
		} else {
			mLayLogin.setVisibility(View.GONE);
			mLayAccount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Preset credentials are used only when the id is positive and the token non-null. If
	 * FeoHelper supplies no intent, the screen falls back to account login. The preset token stays
	 * set after a failure, so a retry sends the same token again.
	 */
	private void loginViaFeo() {
		if (mFeoUserId > 0
				&& mFeoTvToken != null) {
			loginViaToken(mFeoUserId, mFeoTvToken);
		} else {
			Intent intent = FeoHelper.getFeoAppLoginIntent(getActivity());
			if (intent != null) {
				startActivityForResult(intent, FEO_LOGIN_REQUEST_CODE);
			} else {
				setType(Type.ACCOUNT_LOGIN); // No FEO login intent available
			}
		}
	}

	private void loginViaPassword() {
		String username = mAccountEditUsername.getText().toString();
		String password = mAccountEditPassword.getText().toString();
		mProgressDialog.setMessage(getString(R.string.dialog_progress_login));
		mProgressDialog.show();
		// The request carries the app receipt from the session manager along with the typed
		// username and password.
		ItvUser user = new ItvUser(username, password, mSessionManager.getAppReceipt());
		mItvService.loginUser(user, new ItvCallback<>(new ItvCallback.RequestListener<ItvUser>() {
			@Override
			public void onSuccess(ItvUser data) {
				mProgressDialog.dismiss();
				if (mListener != null) {
					mListener.onLoginSuccess(data);
				}
			}

			@Override
			public void onError(ItvBase data) {
				mProgressDialog.dismiss();
				// A null error body shows no dialog, but the listener is still told of the failure
				// with null.
				if (data != null) {
					showLoginFailedDialog(data.getStatusCode());
				}
				if (mListener != null) {
					mListener.onLoginFailed(data);
				}
			}
		}));
	}

	/**
	 * Used both for preset credentials and for credentials returned by the external login
	 * activity; success and failure go to the same listener as password login.
	 */
	private void loginViaToken(long userId, String token) {
		mProgressDialog.setMessage(getString(R.string.dialog_progress_login));
		mProgressDialog.show();
		ItvUser user = new ItvUser(userId, token, mSessionManager.getAppReceipt());
		mItvService.loginToken(user, new ItvCallback<>(new ItvCallback.RequestListener<ItvUser>() {
			@Override
			public void onSuccess(ItvUser data) {
				mProgressDialog.dismiss();
				if (mListener != null) {
					mListener.onLoginSuccess(data);
				}
			}

			@Override
			public void onError(ItvBase data) {
				mProgressDialog.dismiss();
				// Only partner token failures raise the counter; password login and registration
				// failures leave it unchanged.
				mFailedFeoLoginCount++;
				if (data != null) {
					showLoginFailedDialog(data.getStatusCode());
				}
				if (mListener != null) {
					mListener.onLoginFailed(data);
				}
			}
		}));
	}

	private void register() {
		String username = mAccountEditUsername.getText().toString();
		String password = mAccountEditPassword.getText().toString();
		mProgressDialog.setMessage(getString(R.string.dialog_progress_register));
		mProgressDialog.show();
		ItvUser user = new ItvUser(username, password, mSessionManager.getAppReceipt());
		// A successful registration is reported as onLoginSuccess, so the host activity treats a
		// new account like a completed login.
		mItvService.createUser(user, new ItvCallback<>(new ItvCallback.RequestListener<ItvUser>() {
			@Override
			public void onSuccess(ItvUser data) {
				mProgressDialog.dismiss();
				if (mListener != null) {
					mListener.onLoginSuccess(data);
				}
			}

			@Override
			public void onError(ItvBase data) {
				mProgressDialog.dismiss();
				if (data != null) {
					showRegisterFailedDialog(data.getStatusCode());
				}
				if (mListener != null) {
					mListener.onLoginFailed(data);
				}
			}
		}));
	}

	/**
	 * Shown both when partner login is tapped without accepted terms and when registration finds
	 * the terms box unchecked.
	 */
	private void showAcceptTermsDialog() {
		DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_accept_terms_title, R.string.dialog_accept_terms_description, R.string.dialog_ok, null));
	}

	private void showLoginFailedDialog(int errorCode) {
		int descriptionResId;
		switch (errorCode) {
			// 520 (no such username) and 531 (wrong password) select the username text; any other
			// code, including 0 for a cancelled partner login or no response, gets the default text.
			case 520:
			case 531:
				descriptionResId = R.string.dialog_login_failed_no_such_username;
				break;
			default:
				descriptionResId = R.string.dialog_default_error_description;
				break;
		}
		DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_login_failed_title, descriptionResId, R.string.dialog_ok, null));
	}

	/**
	 * Status 521 selects the username-taken text. Any other code, including 0 for an empty
	 * username or a missing error body, gets the default registration text.
	 */
	private void showRegisterFailedDialog(int errorCode) {
		int descriptionResId;
		switch (errorCode) {
			case 521:
				descriptionResId = R.string.dialog_register_failed_username_already_taken;
				break;
			default:
				descriptionResId = R.string.dialog_register_failed_default;
				break;
		}
		DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_register_failed_title, descriptionResId, R.string.dialog_ok, null));
	}

	private void showRetryLoginDialog() {
		// The positive button switches to account login inside this screen, and the negative
		// button runs partner login again, which may reuse the preset token or relaunch the
		// external app.
		DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_retry_login_title, R.string.dialog_retry_login_description, R.string.dialog_retry_login_btn_internal, R.string.dialog_retry_login_btn_external, new OnDialogClickListener() {
			@Override
			public void onDialogPositiveClick() {
				setType(Type.ACCOUNT_LOGIN);
			}

			@Override
			public void onDialogNegativeClick() {
				loginViaFeo();
			}
		}));
	}

	private void showPasswordMismatchDialog() {
		DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_password_mismatch_title, R.string.dialog_password_mismatch_description, R.string.dialog_ok, null));
	}

	/**
	 * Each value selects which layouts and buttons invalidate() shows, and the back handling moves
	 * from ACCOUNT_REGISTER to ACCOUNT_LOGIN to LOGIN.
	 */
	public enum Type {
		LOGIN,
		ACCOUNT_LOGIN,
		ACCOUNT_REGISTER,
	}

	/**
	 * Implemented by the host activity. onLoginFailed may receive null, when the external login
	 * returns no credentials or a service error arrives without a body.
	 */
	public interface OnLoginListener {
		public void onLoginSuccess(ItvUser user);

		public void onLoginFailed(ItvBase error);
	}
}
