/*
 * Carries a question round: the round category being played, timing limits, the current user
 * count, a risk flag, a team DE flag and a key. EventMapper.getRoundEvent fills it from the binary
 * layout it shares with the category-choice event, and the Gson names apply when it is written as
 * JSON.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventRound extends EventBase {

    /**
     * Base64 text of every byte after offset 14 of the message, as EventMapper.getRoundEvent
     * produces it.
     */
    @SerializedName("key")
    private String mKey;
    @SerializedName("maxDelay")
    private long mMaxDelay;
    /**
     * Decoded from offsets 11 to 14, the slot where the category-choice event keeps its round id.
     */
    @SerializedName("roundCatId")
    private int mRoundCatId;
    @SerializedName("currentUsers")
    private int mCurrentUsers;
    @SerializedName("elapsedEventTime")
    private long mElapsedEventTime;
    /**
     * Bit 7 of the flags byte at offset 14; the team DE flag below comes from bit 6.
     */
    @SerializedName("isRisk")
    private boolean mIsRisk;
    @SerializedName("isTeamDE")
    private boolean mIsTeamDE;

    public EventRound(){
        super(EventType.ROUND);
    }

    public EventRound(EventBase base){
        super(base);
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(final String key) {
        mKey = key;
    }

    public int getRoundCatId() {
        return mRoundCatId;
    }

    public void setRoundCatId(final int roundCatId) {
        mRoundCatId = roundCatId;
    }

    public long getElapsedEventTime() {
        return mElapsedEventTime;
    }

    public void setElapsedEventTime(final long elapsedEventTime) {
        mElapsedEventTime = elapsedEventTime;
    }

    public long getMaxDelay() {
        return mMaxDelay;
    }

    public void setMaxDelay(final long delay) {
        mMaxDelay = delay;
    }

    public int getCurrentUsers() {
        return mCurrentUsers;
    }

    public void setCurrentUsers(final int users) {
        mCurrentUsers = users;
    }

    public boolean isRisk() {
        return mIsRisk;
    }

    public void setRisk(final boolean risk) {
        mIsRisk = risk;
    }

    public boolean isTeamDE() {
        return mIsTeamDE;
    }

    public void setTeamDE(final boolean teamDE) {
        mIsTeamDE = teamDE;
    }

    @Override
    public String toString() {
        return EventRound.class.getSimpleName() + "[" + super.toString() + ", key = " + getKey() + ", roundCatId = " + getRoundCatId() + ", elapsedEventTime = " + getElapsedEventTime()
                + ", maxDelay = " + getMaxDelay() + ", currentUsers = " + getCurrentUsers() + ", isRisk = " + isRisk() + ", isTeamDE = " + isTeamDE() + "]";
    }
}
