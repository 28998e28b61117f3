/*
 * Carries the category-choice event of a round: timing limits, user count, a round id and one risk
 * flag per question slot. EventMapper.getChooseCategoryEvent fills it through the EventBase copy
 * constructor and the setters, and the Gson names apply when it is written as JSON.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventChooseCategory extends EventBase {

    @SerializedName("maxDelay")
    private long mMaxDelay;
    @SerializedName("currentUsers")
    private int mCurrentUsers;
    @SerializedName("elapsedEventTime")
    private long mElapsedEventTime;
    @SerializedName("roundId")
    private int mRoundId;
    /**
     * Sized to Duel.MAX_QUESTIONS (3) by default; EventMapper replaces it with a three-element
     * array whose indices 0, 1 and 2 come from bits 7, 6 and 5 of the flags byte.
     */
    @SerializedName("riskFlags")
    private boolean[] mRiskFlags = new boolean[Duel.MAX_QUESTIONS];

    public EventChooseCategory(){
        super(EventType.CHOOSE_CATEGORY);
    }

    public EventChooseCategory(EventBase base) {
        super(base);
    }

    public int getRoundId() {
        return mRoundId;
    }

    public void setRoundId(final int roundId) {
        mRoundId = roundId;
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

    public boolean[] getRiskFlags() {
        return mRiskFlags;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
    public void setRiskFlags(boolean[] riskRoundCatFlags) {
        mRiskFlags = riskRoundCatFlags;
    }

    @Override
    public String toString() {
        String string =  EventChooseCategory.class.getSimpleName() + "[" + super.toString() + ", roundId = " + getRoundId() + ", elapsedEventTime = " + getElapsedEventTime() + ", maxDelay = " + getMaxDelay()
                + ", currentUsers = " + getCurrentUsers() + ", riskRoundCatIds = [";
        // Joins the flags with ", " and closes the list after the last one; an empty array adds
        // nothing in this loop.
        for (int i = 0, count = getRiskFlags().length; i < count; ++i) {
            boolean riskFlag = getRiskFlags()[i];
            string += riskFlag + (i < count - 1 ? ", " : "]");
        }
        string += "]";
        return string;
    }
}
