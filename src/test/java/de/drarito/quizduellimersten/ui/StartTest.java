package de.drarito.quizduellimersten.ui;

import android.view.View;

import org.junit.Test;

import de.drarito.quizduellimersten.AppTestBase;
import de.drarito.quizduellimersten.R;

import static org.junit.Assert.assertEquals;

/** The build's smoke test: MainActivity starts and shows its first screen in its container. */
public class StartTest extends AppTestBase {

	@Test
	public void showsFirstScreenInContainer() {
		logIn("Startnutzer");
		start();
		QpAppHintFragment first = waitForScreen(QpAppHintFragment.class);
		assertEquals(R.id.main_fragment_container, ((View) first.getView().getParent()).getId());
	}
}
