/*
 * Keeps one socket at a time in mSocket and uses it to decide which socket's callbacks still
 * count. stop() and a Disconnected state both clear it, so a later start() can open a new socket,
 * while a closed socket's late events are dropped. Received messages and state changes are posted
 * in order to a single daemon worker.
 */
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonParser;

import microsoft.aspnet.signalr.client.http.Request;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SignalR client library (stubs/lib): a plain websocket connection (Java-WebSocket)
 * to the URL (http -> ws, https -> wss) with the headers set here and those the credentials add.
 * Each text frame reaches the received handler parsed as JSON; handler and state callbacks run in
 * order on the connection's own thread. Works only with the project's stand-in event server.
 */
public class Connection {
	private final String mUrl;
	private final Logger mLogger;
	private Credentials mCredentials;
	private Map<String, String> mHeaders = new HashMap<>();
	private MessageReceivedHandler mReceived;
	private StateChangedCallback mStateChanged;
	private volatile ConnectionState mState = ConnectionState.Disconnected;
	private volatile WebSocketClient mSocket;
	private final ThreadPoolExecutor mThread = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "Connection");
				t.setDaemon(true);
				return t;
			});

	public Connection(String url, String queryString, Logger logger) {
		mUrl = url.replaceFirst("^http", "ws") + (queryString != null ? "?" + queryString : "");
		mLogger = logger;
		mThread.allowCoreThreadTimeOut(true);
	}

	public void setCredentials(Credentials credentials) {
		mCredentials = credentials;
	}

	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	public void received(MessageReceivedHandler handler) {
		mReceived = handler;
	}

	public void stateChanged(StateChangedCallback callback) {
		mStateChanged = callback;
	}

	public ConnectionState getState() {
		return mState;
	}

	/**
	 * Unlike the SignalR client, which negotiates over HTTP before opening a transport, this opens
	 * the websocket at once.
	 */
	public synchronized void start() {
		if (mSocket != null) {
			return;
		}
		Request request = new Request();
		if (mHeaders != null) {
			request.getHeaders().putAll(mHeaders);
		}
		if (mCredentials != null) {
			mCredentials.prepareRequest(request);
		}
		mSocket = new WebSocketClient(URI.create(mUrl), request.getHeaders()) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				if (mSocket != this) {
					close();
				}
				changeState(this, ConnectionState.Connected);
			}

			@Override
			public void onMessage(final String message) {
				if (mSocket == this) {
					post(() -> mReceived.onMessageReceived(JsonParser.parseString(message)));
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				changeState(this, ConnectionState.Disconnected);
			}

			@Override
			public void onError(Exception e) {
				log("Connection error: " + e, LogLevel.Critical);
			}
		};
		changeState(mSocket, ConnectionState.Connecting);
		mSocket.connect();
	}

	public void stop() {
		WebSocketClient socket;
		synchronized (this) {
			socket = mSocket;
			mSocket = null;
		}
		if (socket != null) {
			socket.close();
			changeState(null, ConnectionState.Disconnected);
		}
	}

	public void send(String data) {
		WebSocketClient socket = mSocket;
		if (socket == null || !socket.isOpen()) {
			throw new WebsocketNotConnectedException();
		}
		socket.send(data);
	}

	private synchronized void changeState(WebSocketClient socket, final ConnectionState newState) {
		// Callbacks of a stopped or replaced socket are ignored.
		if (socket != mSocket || newState == mState) {
			return;
		}
		final ConnectionState oldState = mState;
		mState = newState;
		if (newState == ConnectionState.Disconnected) {
			mSocket = null;
		}
		post(() -> mStateChanged.stateChanged(oldState, newState));
	}

	private void post(final Runnable callback) {
		mThread.execute(() -> {
			try {
				callback.run();
			} catch (RuntimeException e) {
				log("Callback failed: " + e, LogLevel.Critical);
			}
		});
	}

	private void log(String message, LogLevel level) {
		if (mLogger != null) {
			mLogger.log(message, level);
		}
	}
}
