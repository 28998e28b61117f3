package microsoft.aspnet.signalr.client;

/** Stand-in for the SignalR client library (stubs/lib): told of every state change. */
public interface StateChangedCallback {
	void stateChanged(ConnectionState oldState, ConnectionState newState);
}
