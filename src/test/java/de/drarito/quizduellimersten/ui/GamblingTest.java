/*
 * Walks a logged-in user to the prize game registration from the winner, countdown and splash
 * screens, then fills in the form and checks both the request the server receives and what
 * UserManager keeps. Events are pushed as hex strings and every step waits for its screen before
 * it clicks, because the screens change asynchronously and a click on the old screen would miss.
 * The order matters: each back press returns to the screen that the next push or wait expects.
 * pushCountdown turns a delay from the current clock into a countdown event.
 */
package de.drarito.quizduellimersten.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.util.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The prize game registration from the winner, countdown and late-join splash screens. */
public class GamblingTest extends AppTestBase {

	/**
	 * JUnit runs this after each test, even when the test has failed, so the next test never
	 * starts on this test's last event.
	 */
	@After
	public void leaveHarmlessEvent() {
		// The stand-in sends its current event to the next test's connection: a jackpot update shows nothing
		push("81 01 F4 02 58");
	}

	/**
	 * One long sequence; a failure part way through leaves the later screens unchecked.
	 */
	@Test
	public void registersFromWinnerCountdownAndSplash() {
		StubServer.User user = logIn("Spielnutzer");
		start();
		waitForScreen(QpAppHintFragment.class);
		// Waits until the show server holds this user's token, so the events pushed below have a
		// live connection to arrive on.
		assertTrue(Host.waitFor(() -> mServer.show.userTokens.contains(user.token), 10000));

		// Winner (loads the duel) and countdown screens offer the registration
		push("07 00 07 00 00");
		waitForScreen(WinnerFragment.class);
		mActivity.findViewById(R.id.winner_btn_register).performClick();
		waitForScreen(GamblingFragment.class);
		// Back from the registration screen lands on the winner screen again, which the next wait
		// checks.
		mActivity.onBackPressed();
		waitForScreen(WinnerFragment.class);
		// Only two seconds ahead, so the countdown runs out during the test, and the waiting
		// screen further down depends on that.
		pushCountdown(2000);
		waitForScreen(CountdownFragment.class);
		mActivity.findViewById(R.id.countdown_btn_register_gambling).performClick();
		waitForScreen(GamblingFragment.class);
		mActivity.onBackPressed();
		// The countdown runs out: the waiting screen, then a round starts (late join)
		waitForScreen(QpAppHintFragment.class);
		// This round event arrives while the waiting screen is up, so the app shows the late-join
		// splash, which offers the registration too.
		push("06 00 07 07 D0 00 03 E8 00 00 00 00 00 65 20");
		waitForScreen(SplashFragment.class);
		mActivity.findViewById(R.id.splash_btn_register_gambling).performClick();
		waitForScreen(GamblingFragment.class);

		EditText email = mActivity.findViewById(R.id.gambling_edit_email);
		View save = mActivity.findViewById(R.id.gambling_btn_save);
		// "spiel@" has no domain, so saving shows the invalid email dialog, which is closed with
		// its positive button.
		email.setText("spiel@");
		save.performClick();
		waitForDialog(R.string.dialog_invalid_email_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		email.setText("spiel@example.com");
		save.performClick();
		// A valid address but no ticked conditions gives a second dialog, and no register request
		// is sent yet.
		waitForDialog(R.string.dialog_accept_conditions_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(mServer.bodies.containsKey("/api/data/register"));
		((ViewGroup) mActivity.findViewById(R.id.gambling_checkable_text_conditions)).getChildAt(0).performClick();
		save.performClick();
		// The request is sent asynchronously, so this polls for up to 10 seconds instead of
		// asserting at once.
		assertTrue(Host.waitFor(() -> mServer.bodies.containsKey("/api/data/register"), 10000));
		JsonObject register = JsonParser.parseString(mServer.bodies.get("/api/data/register")).getAsJsonObject();
		assertEquals("spiel@example.com", register.get("Mail").getAsString());
		assertTrue(register.get("TakePart").getAsBoolean());
		// Only the conditions box was ticked, so the newsletter flag goes out as false.
		assertFalse(register.get("Newsletter").getAsBoolean());
		UserManager userManager = UserManager.getInstance(mActivity);
		assertEquals("spiel@example.com", userManager.getEmail());
		assertTrue(userManager.isGamblingRegistered());

		// An hour-long countdown keeps the countdown screen up; now that the user is registered,
		// its registration button is gone.
		pushCountdown(3600000);
		waitForScreen(CountdownFragment.class);
		assertEquals(View.GONE, mActivity.findViewById(R.id.countdown_btn_register_gambling).getVisibility());
	}

	/** COUNTDOWN to now + millis (type, duel id, 6-byte epoch ms). */
	private void pushCountdown(long millis) {
		// The event carries an absolute time, so the delay is added to the current clock here.
		long at = System.currentTimeMillis() + millis;
		StringBuilder hex = new StringBuilder("01 00 07");
		for (int i = 5; i >= 0; i--) {
			// Writes the lowest six bytes most significant first; a value of 1000 (0x3E8) becomes
			// " 00 00 00 00 03 E8".
			hex.append(String.format(" %02X", (at >> (8 * i)) & 0xFF));
		}
		push(hex.toString());
	}
}
