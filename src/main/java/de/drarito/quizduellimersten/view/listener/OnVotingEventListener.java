package de.drarito.quizduellimersten.view.listener;

public interface OnVotingEventListener {

    /**
     * duelId is a long here, while CDNService takes an int duel id.
     */
    void onVoteQuestion(int catIndex, int questionIndex, short optionId, long duelId);

    void onVoteCategory(int catId, long duelId);

}
