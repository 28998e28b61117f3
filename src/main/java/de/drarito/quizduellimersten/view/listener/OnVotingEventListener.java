package de.drarito.quizduellimersten.view.listener;

public interface OnVotingEventListener {

    /**
     * sendDelayMillis is how long the vote waits before it is sent.
     */
    void onVoteQuestion(int answerIndex, int questionIndex, short clientTimeRemaining, long sendDelayMillis);

    void onVoteCategory(int categoryIndex, long sendDelayMillis);

}
