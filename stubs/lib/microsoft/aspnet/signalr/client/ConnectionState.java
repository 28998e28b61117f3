package microsoft.aspnet.signalr.client;

/** Stand-in for the SignalR client library (stubs/lib): states a Connection reports. */
public enum ConnectionState {
	Connecting, Connected, Disconnected
}
