package de.drarito.quizduellimersten.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.ShowServer;
import de.drarito.quizduellimersten.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A category vote and an answer vote reach the stand-in show, decoded, after the send delay. */
public class VotingTest extends AppTestBase {

	@After
	public void quietShow() {
		push("00");
	}

	@Test
	public void categoryAndAnswerVotesReachTheShow() {
		StubServer.User user = logIn("Waehler");
		// choosing 5 s in, 1 user online: the whole 1500 ms send delay applies
		push("06 00 07 05 DC 00 00 01 00 13 88 00 00 65 20");
		start();
		// joining late from the waiting screen
		waitForTexts(mActivity.getString(R.string.splash_join_duel));
		mActivity.findViewById(R.id.splash_btn_join_duel).performClick();
		waitForScreen(ChooseCategoryFragment.class);
		// a tap left of the chart's centre: the third wedge
		View chart = mActivity.findViewById(R.id.category_chooser_chart_view);
		tap(chart, chart.getWidth() * 0.1f, chart.getHeight() * 0.5f);
		Host.run(1000);
		assertTrue(mServer.show.votes.isEmpty());
		assertTrue(Host.waitFor(() -> mServer.show.votes.size() == 1, 3000));
		ShowServer.Vote category = mServer.show.votes.get(0);
		assertEquals(user.index, category.user);
		assertEquals(3, category.category);

		// round category 1013 (round 1, third category), question 1; "Elf" (position 2), 1 s in
		push("05 00 07 07 D0 00 03 E8 00 13 7E 00 03 F5 00 key:1");
		waitForScreen(QuestionFragment.class);
		waitForTexts("Wie viele Spieler hat eine Fußballmannschaft auf dem Feld? | Zehn | Elf");
		Host.run(1000);
		mActivity.findViewById(R.id.question_btn_answer_2).performClick();
		assertTrue(Host.waitFor(() -> mServer.show.votes.size() == 2, 3000));
		ShowServer.Vote answer = mServer.show.votes.get(1);
		assertEquals(user.index, answer.user);
		assertEquals(1, answer.question);
		assertEquals(2, answer.answer);
		assertTrue("time left " + answer.millisLeft, answer.millisLeft > 12000 && answer.millisLeft < 14500);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
