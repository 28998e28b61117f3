package de.drarito.quizduellimersten.stubs;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Part of the host (see Host): Robolectric's ShadowActivity answers onBackPressed with a plain finish(). This shadow (registered
 * in robolectric.properties) runs the framework's own Activity.onBackPressed instead, which pops the
 * fragment back stack as a device does.
 */
@Implements(Activity.class)
public class BackPressShadowActivity extends ShadowActivity {

	@Implementation
	protected void onBackPressed() {
		reflector(ActivityReflector.class, realActivity).onBackPressed();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onBackPressed();
	}
}
