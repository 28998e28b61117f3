package de.drarito.quizduellimersten.view.listener;

/**
 * Notified when the jackpot amount changes.
 */
public interface OnJackpotChangeListener {

    /**
     * Receives the studio team's and the team captain's jackpot amount.
     */
    void onJackpotChange(int amountStudioTeam, int amountTeamCaptain);

}
