package microsoft.aspnet.signalr.client;

/** Stand-in for the SignalR client library (stubs/lib): receives a Connection's log messages. */
public interface Logger {
	void log(String message, LogLevel level);
}
