package microsoft.aspnet.signalr.client.http;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the SignalR client library (stubs/lib): the headers of the connection request. */
public class Request {
	private final Map<String, String> mHeaders = new HashMap<>();

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}
}
