package de.drarito.quizduellimersten.view.listener;

/**
 * Notified when the jackpot amount changes.
 */
public interface OnJackpotChangeListener {

    /**
     * Receives the previous and the updated jackpot value.
     */
    void onJackpotChange(int oldJackpot, int newJackpot);

}
