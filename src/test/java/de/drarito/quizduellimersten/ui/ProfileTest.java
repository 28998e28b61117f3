/*
 * Opens the profile from the info menu and checks saving, the portrait upload, the tracking switch
 * and account deletion against the requests the test server records. The nested content provider
 * acts as the media store: once registered under the "media" authority, it answers every query
 * with one row holding its static path, so a picked image resolves to a file the test wrote, or to
 * null. pickFromGallery presses the portrait, chooses the dialog's second item and returns a
 * content URI as the chooser's result. Every test logs in through openInfo before pressing any
 * profile button.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.infonline.lib.IOLSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, opened from the info menu's profile button (hidden on purpose, its listener is set). */
public class ProfileTest extends AppTestBase {

	/** The gallery's media store: the picked image's file path (column _data). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared by every query; it is set before each pick, and null yields a row
		 * without a file path.
		 */
		static String sPath;

		/**
		 * Ignores the URI, the selection and the order, and returns one row for the caller's
		 * projection; the single value fits a projection of one column such as _data.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{sPath});
			return cursor;
		}

		/**
		 * Returning true reports a successful load, which Robolectric needs to set the provider
		 * up.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		/**
		 * Writes are not supported: insert gives no URI, and delete and update (below) report zero
		 * rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Returns the fragment's root view, so the lookups in the tests search only the profile.
	 */
	private View openProfile(String name) {
		openInfo(name);
		mActivity.findViewById(R.id.info_btn_profile).performClick();
		return waitForScreen(ProfileFragment.class).getView();
	}

	@Test
	public void savesProfileAndPortrait() throws Exception {
		View profile = openProfile("Profilnutzer");
		EditText email = profile.findViewById(R.id.profile_txt_email);
		// "kein-email" has no @ sign, so the save below shows the invalid email dialog.
		email.setText("kein-email");
		((ViewGroup) profile.findViewById(R.id.profile_checkable_text_join)).getChildAt(0).performClick();
		profile.findViewById(R.id.profile_btn_save).performClick();
		waitForDialog(R.string.dialog_invalid_email_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The changed email and the ticked join box are unsaved, so the action bar's back button
		// asks whether to discard them.
		mActivity.getActionBar().getCustomView().findViewById(R.id.action_bar_btn_back).performClick();
		// The negative button keeps the changes, so the profile stays open, as the next line
		// checks.
		waitForDialog(R.string.dialog_discard_changes_description).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.fragment(mActivity) instanceof ProfileFragment);

		// Portrait: the gallery answers the chooser with a media store image; first one without a file
		Robolectric.setupContentProvider(Gallery.class, "media");
		// No file path: the first pick ends in the default error dialog.
		Gallery.sPath = null;
		pickFromGallery(profile);
		waitForDialog(R.string.dialog_default_error_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An 800 by 600 image; the upload is later checked to be 512 by 512, so the app does not
		// send the source unchanged.
		Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFF3366CC);
		File file = new File(mActivity.getCacheDir(), "urlaub.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.sPath = file.getAbsolutePath();
		pickFromGallery(profile);

		((Spinner) profile.findViewById(R.id.profile_spinner_region)).setSelection(1);
		((Spinner) profile.findViewById(R.id.profile_spinner_age)).setSelection(44);
		((Spinner) profile.findViewById(R.id.profile_spinner_gender)).setSelection(0);
		email.setText("neu@example.com");
		((ViewGroup) profile.findViewById(R.id.profile_checkable_text_newsletter)).getChildAt(0).performClick();
		profile.findViewById(R.id.profile_btn_save).performClick();
		// A successful save returns to the info menu.
		waitForScreen(InfoFragment.class);
		// The register body and the portrait blob arrive asynchronously, so both are awaited
		// together.
		assertTrue(Host.waitFor(() -> mServer.bodies.containsKey("/api/data/register") && !mServer.blobs.isEmpty(), 10000));
		JsonObject update = JsonParser.parseString(mServer.bodies.get("/api/data/update")).getAsJsonObject();
		// Region index 1 arrives as State 1, age index 44 as Age 45, and gender index 0 as Male
		// true.
		assertEquals(1, update.get("State").getAsInt());
		assertEquals(45, update.get("Age").getAsInt());
		assertTrue(update.get("Male").getAsBoolean());
		JsonObject register = JsonParser.parseString(mServer.bodies.get("/api/data/register")).getAsJsonObject();
		assertEquals("neu@example.com", register.get("Mail").getAsString());
		assertTrue(register.get("TakePart").getAsBoolean());
		assertTrue(register.get("Newsletter").getAsBoolean());
		// The portrait is stored under the user name as a JPEG.
		byte[] portrait = mServer.blobs.get("/blob/portraits/Profilnutzer.jpg");
		Bitmap uploaded = BitmapFactory.decodeByteArray(portrait, 0, portrait.length);
		assertEquals(512, uploaded.getWidth());
		assertEquals(512, uploaded.getHeight());
	}

	private void pickFromGallery(View profile) {
		// Pressing the portrait opens a dialog whose item 1 starts the GET_CONTENT chooser.
		profile.findViewById(R.id.portrait_lay_root).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult chooser = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
		// The media id in the URI does not matter, since Gallery.query ignores the URI.
		shadowOf(mActivity).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/17")));
	}

	@Test
	public void trackingSwitchIsRemembered() {
		Switch tracking = openProfile("Messnutzer").findViewById(R.id.fragment_profile_tracking_sw);
		// Clears the recorded calls so the checks below see only the calls these clicks cause.
		IOLSession.CALLS.clear();
		assertTrue(tracking.isChecked());
		tracking.performClick();
		assertFalse(IOLSession.sRunning);
		assertTrue(IOLSession.CALLS.contains("terminateSession"));
		// Leaving and reopening the profile shows that the switch state is stored, not only held
		// by the view.
		mActivity.onBackPressed();
		waitForScreen(InfoFragment.class);
		mActivity.findViewById(R.id.info_btn_profile).performClick();
		tracking = waitForScreen(ProfileFragment.class).getView().findViewById(R.id.fragment_profile_tracking_sw);
		assertFalse(tracking.isChecked());
		tracking.performClick();
		assertTrue(IOLSession.sRunning);
		assertTrue(IOLSession.CALLS.contains("startSession"));
	}

	@Test
	public void deletesAccountAndLogsOut() {
		View profile = openProfile("Loeschnutzer");
		// the server fails to delete: the user stays logged in and is told
		StubServer.User user = mServer.users.remove("Loeschnutzer");
		profile.findViewById(R.id.profile_btn_delete).performClick();
		waitForDialog(R.string.profile_hint_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(R.string.dialog_default_error_description).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the failure the session is still logged in.
		assertTrue(SessionManager.getInstance(mActivity).isLoggedIn());

		// The user is put back, so the second delete succeeds and the server drops the user.
		mServer.users.put(user.name, user);
		profile.findViewById(R.id.profile_btn_delete).performClick();
		waitForDialog(R.string.profile_hint_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> !SessionManager.getInstance(mActivity).isLoggedIn(), 10000));
		assertNull(mServer.users.get("Loeschnutzer"));
		// Once logged out, the app asks for the host sign-in again and then shows the login
		// screen.
		assertTrue(Host.signIn(mActivity));
		waitForScreen(LoginFragment.class);
	}
}
