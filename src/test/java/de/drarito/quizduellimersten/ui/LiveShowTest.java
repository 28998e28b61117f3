/*
 * Pushes hex-encoded show events and waits for the screen and texts each one should bring up; an
 * event pushed before start is already the current one when the app connects. Waits poll rather
 * than assert at once, because screens change on later looper turns. Question timers are driven by
 * advancing the main looper's clock, not by real waiting, and the at helper writes absolute times
 * as six big-endian bytes. One test builds two custom views directly and checks them without any
 * screen.
 */
package de.drarito.quizduellimersten.ui;

import android.content.Context;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.view.CategoryChartView;
import de.drarito.quizduellimersten.view.SlotTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Each live event, pushed through the stand-in show, brings up its screen with the event's data. */
public class LiveShowTest extends AppTestBase {

	/**
	 * JUnit runs this after every test, failed ones included, so each test ends with one final
	 * push.
	 */
	@After
	public void quietShow() {
		push("00");
	}

	@Test
	public void eventsShowTheirScreens() throws Exception {
		logIn("Zuschauer");
		// Pushed before start, so it is the current event when the app first connects.
		push("0B 00 07");
		start();
		waitForSplash();
		// 3,750,000 ms is 62 minutes 30 seconds, which the countdown shows as 01 hours 02 minutes;
		// the seconds are dropped.
		push("01 00 07" + at(System.currentTimeMillis() + 3_750_000));
		waitForTexts("0 | 1 | Std. | 0 | 2 | Min.");
		push("03 00 07 02 01 F4");
		waitForTexts("Studioteam Nord spielt weiter", "Runde 2", "5 | 0 | . | 0 | 0 | 0 | €",
				"Anna Becker (34), Lehrerin", "Tobias Wendt (29), Tischler");
		CandidatesFragment candidates = waitForScreen(CandidatesFragment.class);
		// A jackpot update: the amount changes to 6 0.000 € while the candidates screen stays up.
		push("81 02 58 03 20");
		waitForTexts("6 | 0 | . | 0 | 0 | 0 | €");
		// The same fragment instance, so the update refreshed the screen in place instead of
		// replacing it.
		assertSame(candidates, Host.fragment(mActivity));
		push("0C 00 07 02 01 2C");
		waitForTexts("Der Kapitän von Team Deutschland:", "Jonas Krüger (41), Ingenieur", "3 | 0 | . | 0 | 0 | 0 | €");
		push("04 03 E8 01 F4");
		waitForScreen(JackpotFragment.class);
		waitForTexts("1 | 0 | 0 | . | 0 | 0 | 0 | €");

		push("06 00 07 07 D0 00 03 E8 00 13 88 00 00 65 20");
		waitForScreen(ChooseCategoryFragment.class);
		waitForTexts("Sport", "Geschichte", "Musik");
		push("05 00 07 07 D0 00 03 E8 00 0F A0 00 03 F4 00 key:1");
		waitForScreen(CategoryFragment.class);
		waitForTexts("Geschichte", "Runde 1");
		waitForScreen(QuestionFragment.class);
		waitForTexts("Wie viele Beine hat eine Spinne? | Sechs | Zehn | Zwölf | Acht");
		// the three questions run out, then the result
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		// Waits for the result screen first, then for the vote info it loads.
		waitForVoteInfo(waitForScreen(ResultFragment.class));
		push("09 00 07 00 00 00 01");
		waitForTexts("RUNDE 1 | Geschichte | RUNDE 2", "Team Deutschland | 6 | 0 | . | 0 | 0 | 0 | €");

		push("07 00 07 01 04");
		waitForTexts("Studioteam Nord hat den Gewinn verdoppelt!");
		push("08 00 0A 57 65 72 62 65 70 61 75 73 65 47 6C 65 69 63 68 20 67 65 68 74 20 65 73 20 77 65 69 74 65 72 21");
		waitForScreen(HintFragment.class);
		waitForTexts("Werbepause | Gleich geht es weiter!");
		// An event carrying no text falls back to the app's own break title and description
		// strings.
		push("08 03");
		waitForTexts(mActivity.getString(R.string.hint_break_title), mActivity.getString(R.string.hint_break_description));
		// 90,000 ms is 1 minute 30 seconds, shown as 00 hours 01 minutes.
		push("0A 00 07" + at(System.currentTimeMillis() + 90_000));
		waitForScreen(CountdownFragment.class);
		waitForTexts("0 | 0 | Std. | 0 | 1 | Min.");
	}

	@Test
	public void duelEventWaitsForTheDuel() {
		// With no duel URLs the app cannot load a duel, so the splash keeps asking the user to
		// stay ready.
		mServer.appInfo.put("DuelUrls", java.util.Collections.emptyList());
		logIn("Ohneduell");
		push("02 00 07");
		start();
		waitForTexts(mActivity.getString(R.string.splash_keep_ready));
		// A second later the same text is still up: the app does not move on by itself, only the
		// countdown pushed next moves it.
		Host.run(1000);
		waitForTexts(mActivity.getString(R.string.splash_keep_ready));
		push("01 00 07" + at(System.currentTimeMillis() + 3_750_000));
		waitForScreen(CountdownFragment.class);
	}

	@Test
	public void elapsedTimeAndLateJoinPickTheDelayedScreens() throws Exception {
		logIn("Spaetstarter");
		push("0B 00 07");
		start();
		waitForSplash();
		// This event and the next differ in a single field; this one brings up the delayed
		// category screen, and the one with zeros there brings up the keep-ready screen.
		push("06 00 07 07 D0 00 03 E8 00 32 C8 00 00 65 20");
		waitForScreen(DelayedCategoryFragment.class);
		push("06 00 07 07 D0 00 03 E8 00 00 00 00 00 65 20");
		waitForScreen(KeepReadyFragment.class);
		push("05 00 07 07 D0 00 03 E8 00 55 F0 00 03 F4 00 key:1");
		waitForScreen(DelayedQuestionFragment.class);
		push("05 00 07 07 D0 00 03 E8 00 9C 40 00 03 F4 00 key:1");
		waitForVoteInfo(waitForScreen(ResultFragment.class));

		// the countdown runs out: back on the waiting screen, a round 33 s in asks to join first
		push("01 00 07" + at(System.currentTimeMillis() + 1000));
		waitForScreen(QpAppHintFragment.class);
		push("05 00 07 07 D0 00 03 E8 00 80 E8 00 03 F4 00 key:1");
		waitForTexts(mActivity.getString(R.string.splash_join_duel));
		// Joining passes through the delayed question screen before the question itself appears.
		mActivity.findViewById(R.id.splash_btn_join_duel).performClick();
		waitForScreen(DelayedQuestionFragment.class);
		waitForScreen(QuestionFragment.class);
		waitForTexts("Wie nennt man ein junges Pferd?");
	}

	@Test
	public void chartFitsTheHeightGivenAndSlotTextTakesNoText() {
		Context context = RuntimeEnvironment.getApplication();
		CategoryChartView chart = new CategoryChartView(context);
		chart.setPadding(8, 4, 8, 4);
		// The height limit is AT_MOST 200, and the chart takes all of it even with padding set.
		chart.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
		assertEquals(200, chart.getMeasuredHeight());

		SlotTextView slot = new SlotTextView(context);
		slot.addView(new TextView(context));
		slot.addView(new TextView(context));
		// A null text must not throw; the "7" set after it appears on the current child.
		slot.setText(null);
		slot.setText("7");
		assertEquals("7", ((TextView) slot.getCurrentView()).getText().toString());
	}

	/** The 6 bytes of an epoch millisecond time. */
	private static String at(long millis) {
		// For 90,000 (0x15F90) this returns " 00 00 00 01 5F 90", a leading space and then one
		// pair per byte.
		StringBuilder hex = new StringBuilder();
		for (int i = 5; i >= 0; i--) {
			hex.append(String.format(" %02X", (millis >> (8 * i)) & 0xFF));
		}
		return hex.toString();
	}
}
