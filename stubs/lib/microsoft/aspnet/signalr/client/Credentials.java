package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.Request;

/** Stand-in for the SignalR client library (stubs/lib): adds headers to the connection request. */
public interface Credentials {
	void prepareRequest(Request request);
}
