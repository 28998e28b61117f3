/*
 * Callback that receives each new EventResult.
 */
package de.drarito.quizduellimersten.view.listener;

import de.drarito.quizduellimersten.model.EventResult;

public interface OnResultChangeListener {

    public void onResultChange(EventResult eventResult);

}
