package de.infonline.lib;

/** Stand-in for the audience measurement library (stubs/lib): event types logged. */
public enum IOLEventType {
	ViewAppeared
}
