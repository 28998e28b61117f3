/*
 * Carries a candidates announcement: the base type and duel id plus a round number and a jackpot,
 * which EventMapper.getCandidatesEvent reads from offset 3 and offsets 4 to 6, the jackpot already
 * multiplied by 100.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventCandidates extends EventBase {

    @SerializedName("round")
    private int mRound;
    private int mJackpot;

    public EventCandidates() {
        super(EventType.CANDIDATES);
    }

    public EventCandidates(EventBase base){
        super(base);
    }

    public int getJackpot() {
        return mJackpot;
    }

    public void setJackpot(final int jackpot) {
        mJackpot = jackpot;
    }

    public int getRound() {
        return mRound;
    }

    public void setRound(final int round) {
        mRound = round;
    }

    @Override
    public String toString() {
        return EventCandidates.class.getSimpleName() + "[" + super.toString() + ", round = " + getRound() + "jackpot = " + getJackpot() + "]";
    }
}
