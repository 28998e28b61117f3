package de.drarito.quizduellimersten.stubs;

import android.app.Dialog;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.ui.CharacteristicsFragment;
import de.drarito.quizduellimersten.ui.ChooseCategoryFragment;
import de.drarito.quizduellimersten.ui.LoginFragment;
import de.drarito.quizduellimersten.ui.MainActivity;
import de.drarito.quizduellimersten.ui.QuestionFragment;

/**
 * The start command (README): starts the stand-in servers with their show script and runs
 * MainActivity under Robolectric, the host, for -Dstart.seconds seconds. The host plays a user who
 * signs in, registers, gives gender, age and region, picks a category and answers each question.
 * Each screen shown is printed (fragment class, visible texts, an open dialog) and saved as a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private MainActivity mActivity;
	private Object mActedOn;

	@Test
	public void start() throws Exception {
		Host.server(true);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File screens = new File("target/screens");
		for (File old : screens.exists() ? screens.listFiles() : new File[0]) {
			old.delete();
		}
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
		Object seen = null, shown = null;
		int count = 0;
		while (System.currentTimeMillis() < end) {
			Host.run(600);
			Fragment fragment = Host.fragment(mActivity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			Object screen = fragment + "/" + (dialog != null && dialog.isShowing() ? dialog : null);
			// a screen is shown once it has stood for a step
			if (screen.equals(seen) && !screen.equals(shown)) {
				shown = screen;
				String name = String.format("%03d-%s", ++count, fragment == null ? "none" : fragment.getClass().getSimpleName());
				System.out.println(name + ": " + Host.screen(mActivity));
				Host.savePng(mActivity, new File(screens, name + ".png"));
			}
			seen = screen;
			if (screen.equals(shown)) {
				act(fragment);
			}
		}
	}

	/** What the user does on the current screen. */
	private void act(Fragment fragment) {
		Host.signIn(mActivity);
		if (fragment instanceof LoginFragment) {
			if (visible(R.id.login_lay_login)) {
				// the box beside the terms text
				((ViewGroup) mActivity.findViewById(R.id.login_checkable_text_terms)).getChildAt(0).performClick();
				mActivity.findViewById(R.id.login_btn_login).performClick();
			} else if (visible(R.id.login_account_btn_registration)) {
				click(R.id.login_account_btn_registration);
			} else if (visible(R.id.login_account_btn_register)) {
				type(R.id.login_account_edit_username, "Gast");
				type(R.id.login_account_edit_password, "passwort");
				type(R.id.login_account_edit_retype_password, "passwort");
				click(R.id.login_account_btn_register);
			}
		} else if (fragment instanceof CharacteristicsFragment && fragment != mActedOn) {
			mActedOn = fragment;
			for (int hint : new int[]{R.id.characteristics_txt_hint_gender, R.id.characteristics_txt_hint_age, R.id.characteristics_txt_hint_region}) {
				click(hint);
			}
			((Spinner) mActivity.findViewById(R.id.characteristics_spinner_gender)).setSelection(1);
			((Spinner) mActivity.findViewById(R.id.characteristics_spinner_age)).setSelection(29);
			((Spinner) mActivity.findViewById(R.id.characteristics_spinner_region)).setSelection(9);
			Host.run(300);
			click(R.id.characteristics_btn_start);
		} else if (fragment instanceof ChooseCategoryFragment && fragment != mActedOn && fragment.getView().isShown()) {
			// a tap on the right of the chart's centre: the first category
			mActedOn = fragment;
			View chart = mActivity.findViewById(R.id.category_chooser_chart_view);
			float x = chart.getWidth() * 0.85f, y = chart.getHeight() * 0.5f;
			long now = SystemClock.uptimeMillis();
			chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (fragment instanceof QuestionFragment && fragment != mActedOn) {
			mActedOn = fragment;
			Host.run(2000);
			click(R.id.question_btn_answer_2);
		}
	}

	private boolean visible(int id) {
		View view = mActivity.findViewById(id);
		return view != null && view.isShown();
	}

	private void click(int id) {
		if (visible(id)) {
			mActivity.findViewById(id).performClick();
		}
	}

	private void type(int id, String text) {
		((EditText) mActivity.findViewById(id)).setText(text);
	}
}
