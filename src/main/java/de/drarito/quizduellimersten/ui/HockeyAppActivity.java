package de.drarito.quizduellimersten.ui;

import android.app.Activity;

/**
 * Base of all activities. It stands in for the crash-report service's activity: crash reporting
 * is an outside service, so this class adds nothing to Activity.
 */
public abstract class HockeyAppActivity extends Activity {
}
