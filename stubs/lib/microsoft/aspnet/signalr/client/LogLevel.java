package microsoft.aspnet.signalr.client;

/** Stand-in for the SignalR client library (stubs/lib): level passed to a Logger. */
public enum LogLevel {
	Critical, Information
}
