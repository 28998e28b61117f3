/*
 * Checks model and helper rules other code relies on, using the server and fresh manager state
 * prepared by AppTestBase. Round categories stay locked until decoded with their own round's key.
 * Version comparison works numerically per part. Round keys stored in ResultManager stay tied to
 * their duel and round number, whatever order they are stored in.
 */
package de.drarito.quizduellimersten.model;

import android.content.Context;
import android.util.Base64;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.util.helper.CryptoHelper;
import de.drarito.quizduellimersten.util.helper.VersionHelper;
import de.drarito.quizduellimersten.util.manager.ResultManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the added model classes that the jobs rest on. */
public class ModelRulesTest extends AppTestBase {

	@Test
	public void roundCategoryOpensItsQuestionsOnlyWithTheRoundKey() throws Exception {
		Map<String, String> files = new HashMap<>();
		// The duel zip is read from the URL built from the cdn.endpoint system property.
		try (InputStream in = new URL(System.getProperty("cdn.endpoint") + "/duels/" + StubServer.DUEL_ID + ".zip").openStream();
				ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				// IOUtils.toString reads only up to the end of the current entry, so each map
				// value is one file's UTF-8 text.
				files.put(entry.getName(), IOUtils.toString(zip, StandardCharsets.UTF_8));
			}
		}
		// The catalogue text is wrapped under a "catalogue" key before it goes to the Duel
		// constructor.
		Duel duel = new Duel(StubServer.DUEL_ID, "{\"catalogue\":" + files.get("catalogue.json") + "}", files.get("studioteam.json"));
		Catalogue.RoundCategory category = duel.getRoundCategoryById(1012);
		// Before any decode the category yields no questions.
		assertNull(duel.getQuestions(1012));

		// Keys are raw bytes on the server, so they are Base64-encoded to the string form decode
		// takes.
		category.decode(Base64.encodeToString(mServer.keys[2], Base64.DEFAULT));
		assertNull("another round's key opens nothing", duel.getQuestions(1012));

		String key = Base64.encodeToString(mServer.keys[1], Base64.DEFAULT);
		category.decode(key);
		Question[] questions = duel.getQuestions(1012);
		// The right key yields three questions with indices 1, 2, 3 in order, whose texts equal
		// the server's JSON for round category 1012.
		assertEquals(3, questions.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, questions[i].getIndex());
			assertEquals(mServer.roundCategory(1012).getAsJsonArray("questions").get(i).getAsJsonObject().get("text").getAsString(),
					questions[i].getText());
		}
		assertEquals("what is encrypted with the round key opens with it", "Frage",
				CryptoHelper.decodeAES(CryptoHelper.encodeAES("Frage", key), key));
	}

	@Test
	public void updateIsAvailableOnlyForANewerMinimumVersion() {
		Context context = RuntimeEnvironment.getApplication();
		// These expectations fix the comparison against the context: 1.0 and 0.9.5 report no
		// update, while 1.0.1 does.
		assertFalse(AppInfo.fromJson("{\"Version\":\"1.0\"}").isUpdateAvailable(context));
		assertFalse(AppInfo.fromJson("{\"Version\":\"0.9.5\"}").isUpdateAvailable(context));
		assertTrue(AppInfo.fromJson("{\"Version\":\"1.0.1\"}").isUpdateAvailable(context));
		// The version survives a toJson and fromJson round trip.
		assertTrue(AppInfo.fromJson(AppInfo.fromJson("{\"Version\":\"1.2\"}").toJson()).isUpdateAvailable(context));
		// Parts compare as numbers, not strings: 1.10.0 is not lower than 1.9.0. Differing part
		// counts still compare, so 1.9 is lower than 1.10.0.
		assertFalse(VersionHelper.lowerThan("1.10.0", "1.9.0"));
		assertTrue(VersionHelper.lowerThan("1.9", "1.10.0"));
	}

	@Test
	public void roundKeysStayAtTheirRoundWhenStoredOutOfOrder() {
		Context context = RuntimeEnvironment.getApplication();
		ResultManager results = ResultManager.getInstance();
		// Round 3 is stored first; round 1 must stay null, so keys are not stored by position.
		results.setRoundKey(context, 7, 3, "key3");
		assertNull(results.getRoundKey(context, 7, 1));
		assertEquals("key3", results.getRoundKey(context, 7, 3));

		results.setRoundKey(context, 7, 1, "key1");
		assertEquals("key1", results.getRoundKey(context, 7, 1));
		assertEquals("key3", results.getRoundKey(context, 7, 3));
		// Duel 8 sees none of duel 7's keys.
		assertNull(results.getRoundKey(context, 8, 1));
	}
}
