package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

/** Stand-in for the SignalR client library (stubs/lib): gets each received message as JSON. */
public interface MessageReceivedHandler {
	void onMessageReceived(JsonElement json);
}
