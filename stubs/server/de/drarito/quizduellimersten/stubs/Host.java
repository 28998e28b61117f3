package de.drarito.quizduellimersten.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.drarito.quizduellimersten.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app, played by Robolectric: starts the stand-in servers
 * once and points the app's endpoint settings at them, answers the account chooser with the host's
 * Google account (the sign-in service's stand-in), runs the main looper in step with real time and
 * reads what the screen shows. Used by the start command (Start) and by the tests.
 */
public final class Host {

	public static final String ACCOUNT = "gast@example.com";
	private static final long STEP_MILLIS = 20;
	private static StubServer sServer;

	private Host() {
	}

	/** The stand-in servers, started on first use; the show script plays only if asked for. */
	public static synchronized StubServer server(boolean playShow) throws Exception {
		if (sServer == null) {
			sServer = new StubServer();
			sServer.show.autoStart = playShow;
			for (Map.Entry<String, String> setting : sServer.start().entrySet()) {
				System.setProperty(setting.getKey(), setting.getValue());
			}
		}
		return sServer;
	}

	/** Runs the main looper for this much real time, so timers, tasks and callbacks run as on a device. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				Thread.sleep(STEP_MILLIS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			run(STEP_MILLIS);
		}
		return condition.getAsBoolean();
	}

	/** Answers a pending account chooser with the host's Google account, which has a token. */
	public static boolean signIn(Activity activity) {
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		if (chooser == null) {
			return false;
		}
		Account account = new Account(ACCOUNT, "com.google");
		AccountManager accountManager = AccountManager.get(activity);
		shadowOf(accountManager).addAccount(account);
		accountManager.setAuthToken(account, "oauth2:email", "host-token-" + ACCOUNT);
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		return true;
	}

	/** The fragment in the app's container. */
	public static Fragment fragment(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	/** The screen as text: the fragment's class, the visible texts, and an open dialog's texts. */
	public static String screen(Activity activity) {
		Fragment fragment = fragment(activity);
		StringBuilder text = new StringBuilder(fragment == null ? "-" : fragment.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("\n  Dialog:");
			texts(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void texts(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Draws the window into a PNG file (Robolectric's native graphics). */
	public static void savePng(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
