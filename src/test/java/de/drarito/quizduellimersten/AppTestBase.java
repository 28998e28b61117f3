package de.drarito.quizduellimersten;

import android.app.Fragment;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import de.drarito.quizduellimersten.model.Gender;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.ui.MainActivity;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.VotingHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.NetworkManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

import static org.junit.Assert.assertTrue;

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

	@Before
	public void setUpApp() throws Exception {
		mServer = Host.server(false);
		if (sDefaultAppInfo == null) {
			sDefaultAppInfo = new LinkedHashMap<>(mServer.appInfo);
		}
		mServer.appInfo.putAll(sDefaultAppInfo);
		mServer.bodies.clear();
		mServer.show.votes.clear();
		for (Class<?> manager : new Class<?>[]{SessionManager.class, UserManager.class, DuelManager.class,
				NetworkManager.class, ResultManager.class, SoundManager.class}) {
			Field instance = manager.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void closeConnection() {
		NetworkManager.getInstance().closeConnection();
		Host.run(100);
	}

	/** Starts MainActivity as the launcher does. */
	protected MainActivity start() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
