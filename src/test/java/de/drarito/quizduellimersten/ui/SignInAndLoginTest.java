/*
 * Starts MainActivity on a fresh or prepared state and walks the sign-in, login, registration,
 * partner app and characteristics screens, checking what SessionManager and UserManager hold and
 * the bodies the test server recorded. The click helper asserts that the view is shown before
 * pressing it, and ok waits for the dialog before pressing its button, so a step made on the wrong
 * screen fails with the view's resource name. Most tests begin with start, the host sign-in, then
 * the login screen's terms box and button; the account form appears only when no partner app is
 * installed. feo reads FeoHelper's private constants by reflection, so the fake partner package
 * matches what the app looks for.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.util.helper.FeoHelper;
import de.drarito.quizduellimersten.util.manager.NetworkManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, login, registration, partner login and characteristics, from MainActivity's start. */
public class SignInAndLoginTest extends AppTestBase {

	/**
	 * Nothing is stored yet, so the start leads through the account chooser to the login screen.
	 */
	@Test
	public void freshStartSignsInAndShowsLogin() {
		start();
		assertTrue("account chooser", Host.signIn(mActivity));
		waitForScreen(LoginFragment.class);
		// The receipt the app keeps is the one the host sign-in hands out for its account.
		assertEquals("host-token-" + Host.ACCOUNT, SessionManager.getInstance(mActivity).getAppReceipt());
		// isShown is true only when the view and all its ancestors are visible.
		assertTrue(mActivity.findViewById(R.id.login_btn_login).isShown());
	}

	@Test
	public void accountLoginWithWrongThenRightPassword() {
		toAccountLogin();
		type(R.id.login_account_edit_username, "Testnutzer");
		// A wrong password shows the dialog for a missing username, and no login is stored.
		type(R.id.login_account_edit_password, "falsch");
		click(R.id.login_account_btn_login);
		waitForDialog(R.string.dialog_login_failed_no_such_username).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(SessionManager.getInstance(mActivity).isLoggedIn());

		// The username stays in its field; only the password is typed again.
		type(R.id.login_account_edit_password, "geheim");
		click(R.id.login_account_btn_login);
		assertLoggedIn("Testnutzer");
		// The login body carries the receipt from the sign-in.
		assertTrue(mServer.bodies.get("/api/login/userlogin").contains("\"Receipt\":\"host-token-" + Host.ACCOUNT));
	}

	@Test
	public void registrationChecksNamePasswordsAndTakenName() {
		toAccountLogin();
		// Switches the form to registration; registering with empty fields gives the default
		// failure.
		click(R.id.login_account_btn_registration);
		click(R.id.login_account_btn_register);
		ok(R.string.dialog_register_failed_default);
		type(R.id.login_account_edit_username, "Testnutzer");
		type(R.id.login_account_edit_password, "eins");
		// The two passwords differ, so registering shows the mismatch dialog.
		type(R.id.login_account_edit_retype_password, "zwei");
		click(R.id.login_account_btn_register);
		ok(R.string.dialog_password_mismatch_description);
		type(R.id.login_account_edit_retype_password, "eins");
		click(R.id.login_account_btn_register);
		// Testnutzer already exists on the server, so the name is refused.
		ok(R.string.dialog_register_failed_username_already_taken);

		type(R.id.login_account_edit_username, "Neuling");
		click(R.id.login_account_btn_register);
		assertLoggedIn("Neuling");
		// The server stored exactly the password that was typed.
		assertEquals("eins", mServer.users.get("Neuling").password);
	}

	@Test
	public void sendIntentAfterSignInLogsInWithTvToken() {
		// Builds the activity directly instead of calling start, keeping the controller so that
		// newIntent can deliver an intent later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = controller.get();
		Host.signIn(mActivity);
		LoginFragment first = waitForScreen(LoginFragment.class);
		// The send intent arrives while the login screen is up; the wait below detects the change
		// by fragment identity.
		controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra("feoUserId", 4711L).putExtra("feoTvToken", "tv-token"));
		assertTrue("login with the TV token", Host.waitFor(() -> Host.fragment(mActivity) != first, 2000));
		checkTermsAndLogin();
		assertLoggedIn("Testnutzer");
		// The token login body carries the id and token from the intent's extras.
		assertTrue(mServer.bodies.get("/api/login/tokenlogin").contains("\"Id\":4711,\"Token\":\"tv-token\""));
	}

	@Test
	public void partnerAppLoginOrAccountLoginWithoutIt() throws Exception {
		start();
		Host.signIn(mActivity);
		waitForScreen(LoginFragment.class);
		checkTermsAndLogin();
		// No partner package is installed yet, so the login button opened the account form.
		assertTrue("no partner app: account login", mActivity.findViewById(R.id.login_account_btn_login).isShown());
		// The action bar's back button returns to the login screen, where the partner app setup
		// below takes effect.
		mActivity.getActionBar().getCustomView().findViewById(R.id.action_bar_btn_back).performClick();

		String partner = feo("FEO_PACKAGE_NAME_LITE");
		ComponentName login = new ComponentName(partner, feo("TV_ACTIVITY_CLASS"));
		ShadowPackageManager packages = shadowOf(mActivity.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = partner;
		// Installs a partner package with an activity that takes ACTION_SEND of type
		// application/get_tv, so the login button starts it for a result.
		packages.installPackage(info);
		packages.addActivityIfNotPresent(login);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("application/get_tv");
		packages.addIntentFilterForActivity(login, filter);
		click(R.id.login_btn_login);
		ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
		assertNotNull("partner app started", started);
		assertEquals(login, started.intent.getComponent());
		// cancelled in the partner app: no word of a wrong name, and a retry starts it again
		shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		ok(R.string.dialog_default_error_description);
		click(R.id.login_btn_login);
		// The retry dialog's negative button starts the partner app again, as the wait below
		// confirms.
		waitForDialog(R.string.dialog_retry_login_description).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// peek leaves the intent in place, so the following get still returns it.
		assertTrue("partner app started again", Host.waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null, 5000));
		started = shadowOf(mActivity).getNextStartedActivityForResult();
		// RESULT_OK with the same extras as the send intent test logs in Testnutzer.
		shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("feoUserId", 4711L).putExtra("feoTvToken", "tv-token"));
		assertLoggedIn("Testnutzer");
	}

	@Test
	public void characteristicsNeedAllThreeThenTokenAndConnection() {
		// the state a login leaves (MainActivity.onLoginSuccess)
		Context context = RuntimeEnvironment.getApplication();
		StubServer.User user = mServer.users.get("Testnutzer");
		UserManager users = UserManager.getInstance(context);
		// Writes the token and the logged-in flag and commits both, so start reads a stored login.
		users.setUserToken(user.token);
		users.commit(context);
		SessionManager session = SessionManager.getInstance(context);
		session.setLoggedIn(true);
		session.commit(context);
		// Cleared so that the final check proves a new connection made after start.
		mServer.show.userTokens.clear();
		start();
		waitForScreen(CharacteristicsFragment.class);
		// Only the gender and age hints are pressed; the region is still missing, so the start
		// shows the missing-infos dialog and no voting token is stored.
		click(R.id.characteristics_txt_hint_gender);
		click(R.id.characteristics_txt_hint_age);
		click(R.id.characteristics_btn_start);
		ok(R.string.dialog_missing_infos_description);
		assertFalse(session.hasVotingToken());

		click(R.id.characteristics_txt_hint_region);
		((Spinner) mActivity.findViewById(R.id.characteristics_spinner_region)).setSelection(Region.BERLIN.ordinal());
		// A spinner delivers its selection on a later looper turn, so this lets it arrive before
		// start is pressed.
		Host.run(200);
		click(R.id.characteristics_btn_start);
		waitForScreen(QpAppHintFragment.class);
		assertTrue(session.hasVotingToken());
		// The index comes from the server's user record.
		assertEquals(user.index, users.getUserIndex());
		assertEquals(Region.BERLIN, users.getRegion());
		assertEquals("the age the spinner shows after the age hint", 25, users.getAge());
		assertTrue("connected", Host.waitFor(() -> NetworkManager.getInstance().isConnected()
				&& mServer.show.userTokens.contains(user.token), 5000));
	}

	/** Signs in and opens the account login (no partner app installed). */
	private void toAccountLogin() {
		// Shared start of the account tests: after the terms box and the login button, the account
		// form is up, since no partner app is installed.
		start();
		Host.signIn(mActivity);
		waitForScreen(LoginFragment.class);
		checkTermsAndLogin();
	}

	/** Checks the box beside the terms text and taps the login button. */
	private void checkTermsAndLogin() {
		((ViewGroup) mActivity.findViewById(R.id.login_checkable_text_terms)).getChildAt(0).performClick();
		// Goes through click, so the test fails if the button is hidden.
		click(R.id.login_btn_login);
	}

	private void assertLoggedIn(String name) {
		// Waits for the characteristics screen, then checks the session flag and that the stored
		// token is the server's token for that name.
		waitForScreen(CharacteristicsFragment.class);
		assertTrue(SessionManager.getInstance(mActivity).isLoggedIn());
		assertEquals(mServer.users.get(name).token, UserManager.getInstance(mActivity).getUserToken());
	}

	private void ok(int messageId) {
		// Waits for the dialog with this message and closes it with its positive button.
		waitForDialog(messageId).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void click(int id) {
		View view = mActivity.findViewById(id);
		// The message names the resource entry, so a failing test shows which view was hidden.
		assertTrue("visible: " + mActivity.getResources().getResourceEntryName(id), view.isShown());
		view.performClick();
	}

	private void type(int id, String text) {
		((EditText) mActivity.findViewById(id)).setText(text);
	}

	/** A partner app name as FeoHelper knows it. */
	private static String feo(String constant) throws Exception {
		// getDeclaredField also finds private fields; setAccessible allows the read, and get(null)
		// reads the static value.
		Field field = FeoHelper.class.getDeclaredField(constant);
		field.setAccessible(true);
		return (String) field.get(null);
	}
}
