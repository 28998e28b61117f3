package de.drarito.quizduellimersten.stubs;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host (see Host): Robolectric's ShadowViewAnimator keeps its own displayed child, while ViewSwitcher.getNextView
 * reads the framework's, so a TextSwitcher (the jackpot and countdown digits, SlotTextView) writes
 * into the hidden child. This shadow (registered in robolectric.properties) leaves ViewAnimator
 * to the framework's own code, as on a device.
 */
@Implements(ViewAnimator.class)
public class FrameworkShadowViewAnimator extends ShadowViewGroup {
}
