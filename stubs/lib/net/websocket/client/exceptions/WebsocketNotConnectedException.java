package net.websocket.client.exceptions;

/** Stand-in for the bundled websocket client (stubs/lib): thrown by Connection.send when not open. */
public class WebsocketNotConnectedException extends RuntimeException {
}
