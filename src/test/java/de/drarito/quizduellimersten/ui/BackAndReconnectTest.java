package de.drarito.quizduellimersten.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.util.manager.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back handling with the back stack, and the live connection's events: reconnects, logout. */
public class BackAndReconnectTest extends AppTestBase {

	@After
	public void quietShow() {
		push("00");
	}

	@Test
	public void backStackHoldsEventsAndBackReplaysThem() {
		logIn("Zurueck");
		push("0B 00 07");
		start();
		waitForSplash();
		mActivity.onBackPressed();
		waitForDialog(R.string.dialog_exit_app_description).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(mActivity.isFinishing());

		// while the info menu is open events only wait; a game event asks first, no stays
		openInfoMenu();
		push("02 00 07");
		Host.run(300);
		assertFalse(Host.screen(mActivity).contains("Dialog"));
		push("06 00 07 07 D0 00 03 E8 00 00 00 00 00 65 20");
		long pushed = System.currentTimeMillis();
		waitForDialog(R.string.dialog_event_occurs_description).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.fragment(mActivity) instanceof InfoFragment);

		// back replays it, 3 s in: still "keep ready" (0-5 s), also on a second replay
		Host.run(3000 - (System.currentTimeMillis() - pushed));
		mActivity.onBackPressed();
		waitForScreen(KeepReadyFragment.class);
		openInfoMenu();
		mActivity.onBackPressed();
		Host.run(200);
		assertTrue(Host.screen(mActivity), Host.fragment(mActivity) instanceof KeepReadyFragment);

		// yes leaves the menu for the game
		openInfoMenu();
		push("06 00 07 07 D0 00 03 E8 00 13 88 00 00 65 20");
		waitForDialog(R.string.dialog_event_occurs_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForScreen(ChooseCategoryFragment.class);
		assertEquals(0, mActivity.getFragmentManager().getBackStackEntryCount());

		// after info and back, updates reach the open screen again
		push("04 03 E8 01 F4");
		waitForScreen(JackpotFragment.class);
		push("81 02 58 03 20");
		waitForTexts("6 | 0 | . | 0 | 0 | 0 | €");
		openInfoMenu();
		mActivity.onBackPressed();
		push("81 02 BC 03 20");
		waitForTexts("7 | 0 | . | 0 | 0 | 0 | €");
	}

	@Test
	public void reconnectEventNetworkChangeAndLogout() {
		logIn("Wiederkehrer");
		push("0B 00 07");
		start();
		waitForSplash();
		int connections = mServer.show.userTokens.size();
		push("83 01");
		assertTrue(Host.waitFor(() -> mServer.show.userTokens.size() == connections + 1, 5000));

		// network change: WifiReceiver closes the socket after 5 s and opens it again 5 s later
		mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		Host.run(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(Host.waitFor(() -> mServer.show.userTokens.size() == connections + 2, 5000));

		push("87 00 07");
		assertTrue(Host.waitFor(() -> !SessionManager.getInstance(mActivity).isLoggedIn(), 5000));
		assertTrue(Host.signIn(mActivity));
		waitForScreen(LoginFragment.class);
	}

	private void openInfoMenu() {
		mActivity.getActionBar().getCustomView().findViewById(R.id.action_bar_btn_info).performClick();
		waitForScreen(InfoFragment.class);
	}
}
