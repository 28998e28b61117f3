/*
 * Checks NetworkManager end to end against the ShowServer websocket that StubServer runs. The test
 * logs a user in, opens the connection twice and waits until it is connected. It then checks three
 * things: the user's token arrived as a usertoken header, a broadcast event reaches the listener
 * as a quoted Base64 string, and a category vote built by VotingHelper comes back decoded with the
 * same user and category.
 */
package de.drarito.quizduellimersten.util.manager;

import android.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.stubs.Host;
import de.drarito.quizduellimersten.stubs.StubServer;
import de.drarito.quizduellimersten.util.helper.VotingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's NetworkManager through the client library's replacement to the stand-in's live socket. */
public class NetworkManagerTest extends AppTestBase {

	@Test
	public void connectsWithTheUserTokenReceivesEventsAndSendsVotes() {
		StubServer.User user = logIn("Netznutzer");
		SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
		NetworkManager network = NetworkManager.getInstance();
		List<String> received = new CopyOnWriteArrayList<>();
		network.addNetworkEventListener(received::add);

		// opened again while the first is still connecting: only one connection delivers
		network.openConnection(RuntimeEnvironment.getApplication());
		network.openConnection(RuntimeEnvironment.getApplication());
		assertTrue(Host.waitFor(network::isConnected, 5000));
		// ShowServer records the usertoken header of every handshake, so this shows the logged-in
		// user's token was sent on connect.
		assertTrue(mServer.show.userTokens.contains(user.token));

		byte[] jackpotUpdate = {(byte) 0x81, 0x01, (byte) 0xF4, 0x02, 0x58};
		mServer.show.broadcast(jackpotUpdate);
		// ShowServer frames each event as a quoted Base64 string, and the listener is expected to
		// get exactly that text.
		String expected = "\"" + Base64.encodeToString(jackpotUpdate, Base64.NO_WRAP) + "\"";
		assertTrue(Host.waitFor(() -> received.contains(expected), 5000));

		network.send(VotingHelper.getCategoryVoting(session.getVotingToken(), session.getVotingChecksum(), 2), 0);
		// ShowServer.vote decodes the message; a 17-byte vote is read as a category vote, with the
		// user taken from bytes 1 to 4.
		assertTrue(Host.waitFor(() -> !mServer.show.votes.isEmpty(), 5000));
		assertEquals(2, mServer.show.votes.get(0).category);
		assertEquals(user.index, mServer.show.votes.get(0).user);
		// Counting the matching entries shows that the second openConnection did not deliver the
		// broadcast a second time.
		assertEquals(1, received.stream().filter(expected::equals).count());
	}
}
