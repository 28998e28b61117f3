/*
 * Carries the finale state: both team jackpots and a studio team member id, which
 * EventMapper.getFinaleEvent reads from offsets 3 to 5, 5 to 7 and 7 to 11, scaling the jackpots
 * by 100. Without @SerializedName, Gson uses the raw field names.
 */
package de.drarito.quizduellimersten.model;

public class EventFinale extends EventBase {

    private int mStudioTeamMemberId;
    private int mJackpotStudioTeam;
    private int mJackpotTeamDE;

    public EventFinale(EventType type) {
        super(type);
    }

    public EventFinale(EventBase base) {
        super(base);
    }

    public int getStudioTeamMemberId() {
        return mStudioTeamMemberId;
    }

    public void setStudioTeamMemberId(int studioTeamMemberId) {
        mStudioTeamMemberId = studioTeamMemberId;
    }

    public int getJackpotStudioTeam() {
        return mJackpotStudioTeam;
    }

    public void setJackpotStudioTeam(int jackpotStudioTeam) {
        mJackpotStudioTeam = jackpotStudioTeam;
    }

    public int getJackpotTeamDE() {
        return mJackpotTeamDE;
    }

    public void setJackpotTeamDE(int jackpotTeamDE) {
        mJackpotTeamDE = jackpotTeamDE;
    }
}
