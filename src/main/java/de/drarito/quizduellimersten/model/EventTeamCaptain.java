/*
 * Carries the team captain announcement with the same payload as the candidates event: a round
 * from the signed byte at offset 3 and a jackpot from offsets 4 to 6 multiplied by 100, both set
 * by EventMapper.getTeamCaptainEvent.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventTeamCaptain extends EventBase {

    @SerializedName("round")
    private int mRound;
    private int mJackpot;

    public EventTeamCaptain() {
        super(EventType.TEAM_CAPTAIN);
    }

    public EventTeamCaptain(EventBase base){
        super(base);
    }

    public int getRound() {
        return mRound;
    }

    public void setRound(final int round) {
        mRound = round;
    }

    public int getJackpot() {
        return mJackpot;
    }

    public void setJackpot(final int jackpot) {
        mJackpot = jackpot;
    }

    @Override
    public String toString() {
        return EventTeamCaptain.class.getSimpleName() + "[" + super.toString() + ", round = " + getRound() + "jackpot = " + getJackpot() + "]";
    }
}
