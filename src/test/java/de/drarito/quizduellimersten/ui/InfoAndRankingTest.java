package de.drarito.quizduellimersten.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.AllUserRanking;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.task.LoadRankingTask;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.manager.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info menu's pages and the ranking, opened from the action bar's info button. */
public class InfoAndRankingTest extends AppTestBase {

	@Test
	public void infoMenuLoadsEachPage() {
		openInfo("Infonutzer");
		int[] buttons = {R.id.info_btn_rules, R.id.info_btn_faq, R.id.info_btn_conditions, R.id.info_btn_terms};
		int[] titles = {R.string.info_rules, R.string.info_faq, R.string.info_conditions, R.string.info_terms};
		String[] pages = {"rules", "faq", "terms", "agb"};
		for (int i = 0; i < buttons.length; i++) {
			mActivity.findViewById(buttons[i]).performClick();
			SubInfoFragment page = waitForScreen(SubInfoFragment.class);
			WebView web = page.getView().findViewById(R.id.sub_info_web_view);
			assertEquals(System.getProperty("info.url") + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
			assertEquals(mActivity.getString(titles[i]), text(R.id.sub_info_txt_title));
			mActivity.onBackPressed();
			waitForScreen(InfoFragment.class);
		}
	}

	@Test
	public void rankingShowsOwnRankAndSortedList() throws Exception {
		openInfo("Rangnutzer");
		StubServer.User user = mServer.users.get("Rangnutzer");
		user.rank = 3;
		user.score = 4200;
		// The ranking zip's address comes from the app info the app loads after its start
		assertTrue(Host.waitFor(() -> SessionManager.getInstance(mActivity).getAppInfo() != null, 10000));
		ListView list = openRanking(5, 3);
		assertEquals("Platz 3", text(R.id.ranking_txt_user_rank));
		assertEquals("4200 Punkte", text(R.id.ranking_txt_user_score));
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals("" + (i + 1), ((TextView) row.findViewById(R.id.ranking_item_txt_rank)).getText().toString());
		}
		assertEquals("Blitzmerker", ((TextView) adapter.getView(4, null, list).findViewById(R.id.ranking_item_txt_nickname)).getText().toString());

		// A newer ranking time, but the same Etag: the stored ranking.json is read, not downloaded again
		File stored = new File(mActivity.getDir("ranking", Context.MODE_PRIVATE), "ranking.json");
		Files.write(stored.toPath(), "{\"Rankings\":[{\"Rank\":1,\"Nickname\":\"Gespeichert\",\"Score\":1,\"Imagename\":\"\"}]}"
				.getBytes(StandardCharsets.UTF_8));
		mServer.appInfo.put("RankingTimestamp", 1800000000000L);
		// A new rank, so that the second visit waits for its own rank request's answer before it leaves
		user.rank = 2;
		mActivity.onBackPressed();
		waitForScreen(InfoFragment.class);
		list = openRanking(1, 2);
		assertEquals("Gespeichert", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ranking_item_txt_nickname)).getText().toString());

		// Offline: the ranking area is hidden and nothing is requested
		mActivity.onBackPressed();
		waitForScreen(InfoFragment.class);
		mServer.bodies.clear();
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mActivity.findViewById(R.id.info_btn_ranking).performClick();
		waitForScreen(RankingFragment.class);
		Host.run(500);
		assertEquals(View.GONE, mActivity.findViewById(R.id.ranking_lay_ranking).getVisibility());
		assertFalse(mServer.bodies.containsKey("/api/voteinfo/rank"));
	}

	@Test
	public void failedRankingLoadsAndALateRankAnswer() {
		openInfo("Spaetnutzer");
		// a ranking that isn't there, and one that isn't a zip: the listener hears of the failure
		for (String path : new String[]{"/ranking/fehlt.zip", "/img/1.png"}) {
			String[] outcome = new String[1];
			new LoadRankingTask(mActivity, System.getProperty("cdn.endpoint") + path, 0, new LoadRankingTask.OnLoadRankingListener() {
				@Override
				public void onLoadRankingSuccessful(AllUserRanking ranking) {
					outcome[0] = "success";
				}

				@Override
				public void onLoadRankingFailed() {
					outcome[0] = "failed";
				}
			}).execute();
			assertTrue(Host.waitFor(() -> outcome[0] != null, 10000));
			assertEquals(path, "failed", outcome[0]);
		}

		// the rank answers after the user has left the ranking again
		mServer.delays.put("POST /api/voteinfo/rank", 500L);
		mActivity.findViewById(R.id.info_btn_ranking).performClick();
		waitForScreen(RankingFragment.class);
		mActivity.onBackPressed();
		waitForScreen(InfoFragment.class);
		assertTrue("rank kept", Host.waitFor(() -> AppSettings.getString(mActivity, "last.personal.user.rank", null) != null, 10000));
	}

	/** Opens the ranking and waits for its list and for its own rank request's answer. */
	private ListView openRanking(int rows, int rank) {
		mActivity.findViewById(R.id.info_btn_ranking).performClick();
		ListView list = waitForScreen(RankingFragment.class).getView().findViewById(R.id.ranking_list_ranking);
		assertTrue("ranking rows: " + Host.screen(mActivity), Host.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() == rows && text(R.id.ranking_txt_user_rank).equals("Platz " + rank), 10000));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ranking_lay_ranking).getVisibility());
		return list;
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}
}
