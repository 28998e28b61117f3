/*
 * Carries the current jackpot of each team. EventMapper.getJackpotEvent creates it with no duel id
 * and reads two amounts from offsets 1 to 3 and 3 to 5, multiplying each by 100, so a raw 42
 * becomes 4200.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventJackpot extends EventBase {

    @SerializedName("amountStudioTeam")
    private int mJackpotStudioTeam;
    @SerializedName("amountTeamDE")
    private int mJackpotTeamDE;

    public EventJackpot(EventType type) {
        super(type);
    }

    public EventJackpot(EventBase base) {
        super(base);
    }

    public int getJackpotStudioTeam() {
        return mJackpotStudioTeam;
    }

    public void setJackpotStudioTeam(final int jackpotStudioTeam) {
        mJackpotStudioTeam = jackpotStudioTeam;
    }

    public int getJackpotTeamDE() {
        return mJackpotTeamDE;
    }

    public void setJackpotTeamDE(final int jackpotTeamDE) {
        mJackpotTeamDE = jackpotTeamDE;
    }

    @Override
    public String toString() {
        return EventJackpot.class.getSimpleName() + "[" + super.toString() + ", jackpotStudioTeam = " + getJackpotStudioTeam() + ", jackpotTeamDE = " + getJackpotTeamDE() + "]";
    }
}
