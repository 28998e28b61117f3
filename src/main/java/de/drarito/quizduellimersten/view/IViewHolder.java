/*
 * Holder contract: init is given a view, and getViewId returns an int identifier.
 */
package de.drarito.quizduellimersten.view;

import android.view.View;

public interface IViewHolder {

	public void init(View view);
	public int getViewId();

}
