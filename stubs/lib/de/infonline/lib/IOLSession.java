package de.infonline.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the audience measurement library (stubs/lib): measures nothing, only records the
 * calls it gets ("onActivityStart", "logEvent ViewAppeared LEVEL 1", ...) for tests to read.
 */
public class IOLSession {
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	/** True between startSession and terminateSession. */
	public static volatile boolean sRunning;

	public static void onActivityStart() {
		CALLS.add("onActivityStart");
	}

	public static void onActivityStop() {
		CALLS.add("onActivityStop");
	}

	public static void startSession() {
		sRunning = true;
		CALLS.add("startSession");
	}

	public static void terminateSession() {
		sRunning = false;
		CALLS.add("terminateSession");
	}

	public static void logEvent(IOLEventType type, String category, String comment) {
		CALLS.add("logEvent " + type + " " + category);
	}
}
