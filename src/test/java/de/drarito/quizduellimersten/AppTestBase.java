package de.drarito.quizduellimersten;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import de.drarito.quizduellimersten.model.Gender;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.ui.InfoFragment;
import de.drarito.quizduellimersten.ui.MainActivity;
import de.drarito.quizduellimersten.ui.QpAppHintFragment;
import de.drarito.quizduellimersten.ui.ResultFragment;
import de.drarito.quizduellimersten.ui.SplashFragment;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.VotingHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.NetworkManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: the stand-in servers (show script off, events are pushed by the tests),
 * a fresh app state per test (the app's singletons outlive a Robolectric test), and MainActivity
 * started as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static Map<String, Object> sDefaultAppInfo;

	protected StubServer mServer;
	protected MainActivity mActivity;
	private ActivityController<MainActivity> mController;

	@Before
	public void setUpApp() throws Exception {
		mServer = Host.server(false);
		if (sDefaultAppInfo == null) {
			sDefaultAppInfo = new LinkedHashMap<>(mServer.appInfo);
		}
		mServer.appInfo.putAll(sDefaultAppInfo);
		mServer.bodies.clear();
		mServer.delays.clear();
		mServer.show.reset();
		for (Class<?> manager : new Class<?>[]{SessionManager.class, UserManager.class, DuelManager.class,
				NetworkManager.class, ResultManager.class, SoundManager.class}) {
			Field instance = manager.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopApp() {
		if (mController != null) {
			mController.pause().stop().destroy();
		}
		NetworkManager.getInstance().closeConnection();
		Host.run(100);
	}

	/** Starts MainActivity as the launcher does. */
	protected MainActivity start() {
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		return mActivity;
	}

	/**
	 * Stores the state of a user who has logged in, given gender, age and region and received a
	 * voting token from the stand-in, as the app's managers keep it.
	 */
	protected StubServer.User logIn(String name) {
		StubServer.User user = mServer.users.containsKey(name) ? mServer.users.get(name) : mServer.addUser(name, "geheim");
		Context context = RuntimeEnvironment.getApplication();
		UserManager userManager = UserManager.getInstance(context);
		userManager.setUserToken(user.token);
		userManager.setUsername(name);
		userManager.setGender(Gender.FEMALE);
		userManager.setAge(30);
		userManager.setRegion(Region.BERLIN);
		ItvToken token = RestHelper.getItvService(true).getVotingToken(userManager.getData());
		userManager.setUserIndex(VotingHelper.getUserIndex(token.getVotingToken()));
		userManager.commit(context);
		SessionManager session = SessionManager.getInstance(context);
		session.setLoggedIn(true);
		session.setVotingToken(token.getVotingToken());
		session.setVotingChecksum(token.getVotingChecksum());
		session.commit(context);
		return user;
	}

	/** Waits until the app's container shows a fragment of this class, and returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T waitForScreen(final Class<T> type) {
		assertTrue("expected " + type.getSimpleName() + ", shown: " + Host.screen(mActivity),
				Host.waitFor(() -> type.isInstance(Host.fragment(mActivity)), 10000));
		return (T) Host.fragment(mActivity);
	}

	/** Waits past the screen that loads the duel until the splash event's own screen stands. */
	protected void waitForSplash() {
		String loading = mActivity.getString(R.string.splash_hint);
		assertTrue("expected the splash, shown: " + Host.screen(mActivity), Host.waitFor(() ->
				Host.fragment(mActivity) instanceof SplashFragment && !Host.screen(mActivity).contains(loading), 10000));
	}

	/** Waits until a result screen opened without a result has the vote info it asked for. */
	protected void waitForVoteInfo(ResultFragment result) throws Exception {
		Field voteInfo = ResultFragment.class.getDeclaredField("mVoteInfo");
		voteInfo.setAccessible(true);
		assertTrue("vote info", Host.waitFor(() -> {
			try {
				return voteInfo.get(result) != null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}, 10000));
	}

	/** Waits until a dialog with this message is open, and returns it. */
	protected AlertDialog waitForDialog(int messageId) {
		String message = mActivity.getString(messageId);
		AlertDialog[] found = new AlertDialog[1];
		assertTrue("expected dialog \"" + message + "\", shown: " + Host.screen(mActivity), Host.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog instanceof AlertDialog
						&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** Logs in, starts on the waiting screen and opens the info menu with the action bar's info button. */
	protected void openInfo(String name) {
		logIn(name);
		start();
		waitForScreen(QpAppHintFragment.class);
		mActivity.getActionBar().getCustomView().findViewById(R.id.action_bar_btn_info).performClick();
		waitForScreen(InfoFragment.class);
	}

	/** Sends one event from the stand-in show: hex bytes as in stubs/data/show.txt, key:R = round R's key. */
	protected void push(String hex) {
		ByteArrayOutputStream event = new ByteArrayOutputStream();
		for (String token : hex.trim().split("\\s+")) {
			if (token.startsWith("key:")) {
				event.writeBytes(mServer.keys[Integer.parseInt(token.substring(4))]);
			} else {
				event.write(Integer.parseInt(token, 16));
			}
		}
		mServer.show.broadcast(event.toByteArray());
	}

	/** Waits until the screen (Host.screen) shows all these texts, and returns it. */
	protected String waitForTexts(String... texts) {
		Host.waitFor(() -> Arrays.stream(texts).allMatch(Host.screen(mActivity)::contains), 10000);
		String screen = Host.screen(mActivity);
		for (String text : texts) {
			assertTrue("expected \"" + text + "\", shown: " + screen, screen.contains(text));
		}
		return screen;
	}
}
