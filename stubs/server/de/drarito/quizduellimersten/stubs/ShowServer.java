package de.drarito.quizduellimersten.stubs;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the live event server (test sources, stubs/server): a websocket server that plays the
 * show script (stubs/data/show.txt) to every client, each event as a JSON string of Base64 of the
 * event bytes, laid out as EventMapper reads them. A client that connects gets the current event
 * first (elapsed time of CHOOSE_CATEGORY / ROUND brought up to date). Received votes are decoded,
 * printed and kept.
 */
public class ShowServer {
	private static final Pattern TOKEN = Pattern.compile("L?\"[^\"]*\"|\\S+");

	/** One decoded vote: category 1..3, or question 1..3 with answer 1..4. */
	public static class Vote {
		public final int user, category, question, answer, millisLeft;
		public final boolean tablet;

		Vote(int user, int category, int question, int answer, int millisLeft, boolean tablet) {
			this.user = user;
			this.category = category;
			this.question = question;
			this.answer = answer;
			this.millisLeft = millisLeft;
			this.tablet = tablet;
		}

		@Override
		public String toString() {
			return "user " + user + (category > 0 ? ", category " + category : ", question " + question
					+ ", answer " + answer + ", " + millisLeft + " ms left" + (tablet ? ", tablet" : ""));
		}
	}

	public final List<Vote> votes = Collections.synchronizedList(new ArrayList<>());
	/** The usertoken header of each connection made. */
	public final List<String> userTokens = Collections.synchronizedList(new ArrayList<>());
	/** Round keys released by ROUND events since the last DUEL_START, Base64 by round "1".."6". */
	public final Map<String, String> keys = new ConcurrentHashMap<>();
	/** Chosen catIndex and risk per round 1..6, from the script's ROUND events (0 = not played). */
	public final int[] chosen = new int[7];
	public final boolean[] risk = new boolean[7];
	/** Factor on the script's pauses (0.1 = ten times faster). */
	public volatile double pace = 1;
	/** StubServer.start() starts the script (set false before start() to begin without events). */
	public volatile boolean autoStart = true;
	/** Start the script again after its last line. */
	public volatile boolean loop = true;

	private final StubServer mServer;
	private final List<List<String>> mScript = new ArrayList<>();
	private final CountDownLatch mStarted = new CountDownLatch(1);
	private final WebSocketServer mSocket;
	private Thread mPlayer;
	private byte[] mCurrent, mResult;
	private long mCurrentAt;

	ShowServer(StubServer server, String script) {
		mServer = server;
		for (String line : script.split("\n")) {
			List<String> tokens = new ArrayList<>();
			Matcher matcher = TOKEN.matcher(line);
			while (matcher.find() && !matcher.group().startsWith("#")) {
				tokens.add(matcher.group());
			}
			if (!tokens.isEmpty()) {
				mScript.add(tokens);
				byte[] event = build(tokens);
				JsonObject rc = event[0] == 5 ? server.roundCategory(roundCatId(event)) : null;
				if (rc != null) {
					chosen[rc.get("roundIndex").getAsInt()] = rc.get("catIndex").getAsInt();
					risk[rc.get("roundIndex").getAsInt()] = (event[14] & 0x80) != 0;
				}
			}
		}
		mSocket = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
			@Override
			public void onStart() {
				mStarted.countDown();
			}

			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				userTokens.add(handshake.getFieldValue("usertoken"));
				System.out.println("ShowServer: client connected, usertoken " + handshake.getFieldValue("usertoken"));
				synchronized (ShowServer.this) {
					byte[] current = current();
					if (current != null) {
						conn.send(frame(current));
					}
				}
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				vote(message);
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onError(WebSocket conn, Exception e) {
				System.out.println("ShowServer: " + e);
				mStarted.countDown();
			}
		};
		mSocket.setReuseAddr(true);
	}

	/** Starts the socket server and returns its port. */
	int open() throws InterruptedException {
		mSocket.start();
		mStarted.await();
		return mSocket.getPort();
	}

	public void stop() {
		stopScript();
		try {
			mSocket.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Plays the script from its first line. */
	public synchronized void startScript() {
		stopScript();
		mPlayer = new Thread(this::play, "ShowServer script");
		mPlayer.setDaemon(true);
		mPlayer.start();
	}

	public synchronized void stopScript() {
		if (mPlayer != null) {
			mPlayer.interrupt();
			mPlayer = null;
		}
	}

	/** Forgets the current event, the last result, the released keys and the votes. */
	public synchronized void reset() {
		mCurrent = null;
		mResult = null;
		keys.clear();
		votes.clear();
	}

	/** Sends one event to all clients and makes it the current event. */
	public synchronized void broadcast(byte[] event) {
		mCurrent = event.clone();
		mCurrentAt = System.currentTimeMillis();
		if (event[0] == 2) {
			keys.clear();
			mResult = null;
		} else if (event[0] == 9 || event[0] == (byte) 0x82) {
			mResult = mCurrent;
		} else if (event[0] == 5 && event.length > 15 && mServer.roundCategory(roundCatId(event)) != null) {
			keys.put(mServer.roundCategory(roundCatId(event)).get("roundIndex").getAsString(),
					Base64.getEncoder().encodeToString(Arrays.copyOfRange(event, 15, event.length)));
		}
		System.out.println("ShowServer: event " + hex(event));
		mSocket.broadcast(frame(event));
	}

	/** The last RESULT / RESULT_UPDATE event since the last DUEL_START, or null. */
	public synchronized byte[] lastResult() {
		return mResult;
	}

	/** The current event, elapsed time of CHOOSE_CATEGORY / ROUND brought up to date; or null. */
	public synchronized byte[] current() {
		if (mCurrent == null) {
			return null;
		}
		byte[] event = mCurrent.clone();
		int type = event[0] & 0x7F;
		if ((type == 5 || type == 6) && event.length > 10) {
			long elapsed = Math.min(0xFFFFFF, u24(event, 8) + System.currentTimeMillis() - mCurrentAt);
			event[8] = (byte) (elapsed >> 16);
			event[9] = (byte) (elapsed >> 8);
			event[10] = (byte) elapsed;
		}
		return event;
	}

	private void play() {
		try {
			do {
				for (List<String> line : mScript) {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					broadcast(build(line));
					Thread.sleep((long) (Long.parseLong(line.get(0)) * pace));
				}
			} while (loop);
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/** The bytes of a script line (tokens after the pause, see show.txt). */
	private byte[] build(List<String> tokens) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String token : tokens.subList(1, tokens.size())) {
			if (token.startsWith("key:")) {
				out.writeBytes(mServer.keys[Integer.parseInt(token.substring(4))]);
			} else if (token.startsWith("at:+")) {
				long millis = System.currentTimeMillis() + (long) (Long.parseLong(token.substring(4)) * pace);
				for (int i = 5; i >= 0; i--) {
					out.write((int) (millis >> (8 * i)));
				}
			} else if (token.contains("\"")) {
				byte[] text = token.substring(token.indexOf('"') + 1, token.length() - 1).getBytes(UTF_8);
				if (token.startsWith("L")) {
					out.write(text.length);
				}
				out.writeBytes(text);
			} else {
				out.write(Integer.parseInt(token, 16));
			}
		}
		return out.toByteArray();
	}

	private void vote(String message) {
		try {
			byte[] v = Base64.getDecoder().decode(message.replaceAll("[\\s\"]", ""));
			// token (8 bytes) || checksum (8 bytes) || 1 category byte or answer byte + 2 bytes time left
			int user = ((v[1] & 0x5F) << 24) | ((v[2] & 0xFF) << 16) | ((v[3] & 0xFF) << 8) | (v[4] & 0xFF);
			Vote vote;
			if (v.length == 17) {
				vote = new Vote(user, (v[16] >> 3) & 3, 0, 0, 0, false);
			} else if (v.length == 19) {
				vote = new Vote(user, 0, v[16] & 3, (v[16] >> 2) & 7, ((v[17] & 0xFF) << 8) | (v[18] & 0xFF), (v[1] & 0x80) != 0);
			} else {
				throw new IllegalArgumentException("length " + v.length);
			}
			votes.add(vote);
			System.out.println("ShowServer: vote " + vote);
		} catch (RuntimeException e) {
			System.out.println("ShowServer: unreadable message " + message + " (" + e + ")");
		}
	}

	private static String frame(byte[] event) {
		return "\"" + Base64.getEncoder().encodeToString(event) + "\"";
	}

	private static int roundCatId(byte[] event) {
		return u24(event, 11);
	}

	private static int u24(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 16) | ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset + 2] & 0xFF);
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X ", b));
		}
		return hex.toString().trim();
	}
}
