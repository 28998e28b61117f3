package de.drarito.quizduellimersten.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.view.adapter.ResultListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The result screen loads the CDN results, takes result updates and opens a question with its round key. */
public class ResultTest extends AppTestBase {

	@After
	public void quietShow() {
		push("00");
	}

	@Test
	public void resultUpdatesAndQuestionWithRoundKey() throws Exception {
		logIn("Auswerter");
		push("09 00 07 00 00 00 02");
		start();
		ResultFragment first = waitForScreen(ResultFragment.class);
		waitForTexts("RUNDE 1 | Geschichte | RUNDE 2 | Film & Fernsehen | RUNDE 3");

		// round 3 (category 1033) is over: its key is kept, the vote info no longer has it
		push("05 00 07 07 D0 00 03 E8 00 9C 40 00 04 09 00 key:3");
		mServer.show.keys.clear();
		assertTrue(Host.waitFor(() -> Host.fragment(mActivity) != first, 5000));
		ResultFragment result = waitForScreen(ResultFragment.class);
		waitForTexts("RUNDE 3 | Essen & Trinken");
		waitForVoteInfo(result);

		push("82 00 07 00 00 00 03");
		ListView rounds = (ListView) mActivity.findViewById(R.id.result_list_rounds);
		String question = "Wie viele Buchstaben hat das deutsche Alphabet ohne Umlaute?";
		Host.waitFor(() -> {
			View row = rounds.getChildAt(2 - rounds.getFirstVisiblePosition());
			row.findViewById(R.id.result_item_img_marker_1_team_de).performClick();
			Host.run(200);
			return Host.screen(mActivity).contains(question);
		}, 8000);
		waitForTexts(question, "26");
		assertSame(result, Host.fragment(mActivity));
		// round 3's result is in: the next, unplayed round shows no category
		View next = rounds.getAdapter().getView(3, null, rounds);
		assertEquals("", ((TextView) next.findViewById(R.id.result_item_txt_category)).getText().toString());

		// a result that lists two rounds, the second still empty; rows past them have no team markers
		ResultModel twoRounds = ResultModel.fromJson("{\"duelId\":7,\"results\":[" + round(1, 1, 2, 3, 4) + "," + round(2, 0, 0, 0, 0) + "]}");
		ResultListAdapter adapter = new ResultListAdapter(false, DuelManager.getInstance(mActivity).getDuel(), twoRounds,
				ResultManager.getInstance(), -1, 2, null);
		View row = adapter.getView(0, null, rounds);
		assertEquals(View.VISIBLE, row.findViewById(R.id.result_item_overrule_marker_1).getVisibility());
		assertSame(row, adapter.getView(4, row, rounds));
		assertEquals(View.GONE, row.findViewById(R.id.result_item_overrule_marker_1).getVisibility());
		assertSame(mActivity.getDrawable(R.drawable.bg_result_marker_blank).getConstantState(),
				row.findViewById(R.id.result_item_img_marker_1_team_de).getBackground().getConstantState());
	}

	/** A round result whose three questions have these answers (1..4, 0 = none); the first answer is right. */
	private static String round(int index, int catIndex, int teamDe, int studioTeam, int captain) {
		String answers = ",\"answerTeamDe\":" + teamDe + ",\"answerStudioTeam\":" + studioTeam
				+ ",\"answerTeamCaptain\":" + captain + ",\"correctAnswerIndex\":0}";
		return "{\"roundCatId\":" + catIndex + ",\"roundIndex\":" + index + ",\"questions\":[{\"questionIndex\":1" + answers
				+ ",{\"questionIndex\":2" + answers + ",{\"questionIndex\":3" + answers + "]}";
	}
}
