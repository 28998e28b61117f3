/*
 * Starts MainActivity against the test server's app info and checks the screens, dialogs, files
 * and session state that follow. The private helper seen() stores a previous app info equal to the
 * server's except for one key. Each test calls it, or changes the server's info, after logIn and
 * before start, so the app finds both values when it starts. Robolectric work is awaited through
 * Host.waitFor, with timeouts of up to 10 s.
 */
package de.drarito.quizduellimersten.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.util.manager.NetworkManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start's constraints and app info: what the app does with /api/info at start (MainActivity.loadAppInfo). */
public class AppInfoTest extends AppTestBase {

	@Test
	public void changedTermsAreAcceptedWithTheBox() {
		logIn("Testnutzer");
		// Only the stored TermsChanged value differs from what the server sends.
		seen("TermsChanged", "2025-06-01T00:00:00");
		start();
		// The checkable text's child 0 is the CheckBox and child 1 is the TextView, as
		// CheckableTextView adds them in that order.
		ViewGroup terms = waitForScreen(ConditionChangesFragment.class).getView().findViewById(R.id.condition_changes_checkable_text);
		mActivity.findViewById(R.id.condition_changes_btn_ok).performClick();
		// OK with the box unchecked brings up the accept-terms dialog instead of moving on.
		waitForDialog(R.string.dialog_accept_terms_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A click on the text, not the box, opens the SubInfoFragment; back returns to the terms
		// screen.
		terms.getChildAt(1).performClick();
		waitForScreen(SubInfoFragment.class);
		mActivity.onBackPressed();

		// The view is looked up again from the screen shown after back before the box is checked.
		terms = waitForScreen(ConditionChangesFragment.class).getView().findViewById(R.id.condition_changes_checkable_text);
		terms.getChildAt(0).performClick();
		mActivity.findViewById(R.id.condition_changes_btn_ok).performClick();
		waitForScreen(QpAppHintFragment.class);
		// Passing on to the waiting screen must have stored the acceptance in the session.
		assertTrue(SessionManager.getInstance(mActivity).hasChangedTermsAccepted());
	}

	@Test
	public void duelIsUnzippedOldDuelsRemovedAndTokenRefreshed() throws Exception {
		logIn("Testnutzer");
		// Only the stored IdxVersion differs from the server's, set to 0.
		seen("IdxVersion", 0);
		File duels = RuntimeEnvironment.getApplication().getDir("duels", Context.MODE_PRIVATE);
		File old = new File(duels, "3");
		// Both mkdirs and createNewFile must succeed, so directory 3 really holds a file to
		// remove.
		assertTrue(old.mkdirs() && new File(old, "catalogue.json").createNewFile());
		// the duel's address as the server may give it, over TLS
		mServer.appInfo.put("DuelUrls", List.of("https://localhost:" + mServer.httpsPort + "/duels/7.zip"));
		// Clearing the recorded bodies makes the later token check see only requests made by this
		// start.
		mServer.bodies.clear();
		start();
		File duel = new File(duels, "7");
		// All three files of duel 7 must exist and directory 3 must be gone within 10 s.
		assertTrue("duel 7 unzipped, 3 removed", Host.waitFor(() -> new File(duel, "catalogue.json").exists()
				&& new File(duel, "studioteam.json").exists() && new File(duel, "captain.json").exists() && !old.exists(), 10000));
		// Bodies are keyed by request path, so this waits for the token request.
		assertTrue("new voting token", Host.waitFor(() -> mServer.bodies.containsKey("/api/data/token"), 10000));
		assertTrue(Host.waitFor(() -> NetworkManager.getInstance().isConnected(), 5000));
		assertFalse(SessionManager.getInstance(mActivity).isVotingTokenExpired());
	}

	@Test
	public void cappedShowClosesAndPlayalongAndUpdateDialogsShow() {
		logIn("Testnutzer");
		mServer.appInfo.put("IsCapped", true);
		mServer.appInfo.put("IsPlayalong", true);
		// Version 9.0 is expected to raise the update dialog.
		mServer.appInfo.put("Version", "9.0");
		start();
		HintFragment hint = waitForScreen(HintFragment.class);
		assertEquals(mActivity.getString(R.string.hint_closed_title),
				((TextView) hint.getView().findViewById(R.id.hint_txt_title)).getText().toString());
		waitForDialog(R.string.hint_special_episode);
		waitForDialog(R.string.dialog_update_description);
		// The closed show sets the session's shut-down flag and leaves no live connection.
		assertTrue(SessionManager.getInstance(mActivity).isShutDown());
		assertFalse(NetworkManager.getInstance().isConnected());
	}

	/** Stores the app info the app saw before: the server's, with one value changed. */
	private void seen(String key, Object value) {
		// The server's map is copied, so the one changed value does not leak into mServer.appInfo.
		Map<String, Object> info = new LinkedHashMap<>(mServer.appInfo);
		info.put(key, value);
		Context context = RuntimeEnvironment.getApplication();
		SessionManager session = SessionManager.getInstance(context);
		// The map goes through Gson and AppInfo.fromJson, the same JSON parse the app uses for app
		// info.
		session.setAppInfo(AppInfo.fromJson(new Gson().toJson(info)));
		session.commit(context);
	}
}
