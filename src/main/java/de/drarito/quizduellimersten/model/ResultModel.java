/*
 * Holds one duel's result as Gson reads it from or writes it to JSON: the duel id, a playalong
 * flag, each side's score and jackpot, and a list of per-round results. fromJson and toJson each
 * create a fresh Gson. The SerializedName keys fix the JSON field names, so renaming a Java field
 * leaves the wire format unchanged. isEmpty and isIncomplete walk the round list and ask each
 * RoundResult whether it is empty.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultModel implements Serializable {

    // Fields
    @SerializedName("duelId")
    private int mDuellId;

    @SerializedName("isPlayalong")
    private boolean mIsPlayalong;

    @SerializedName("scoreTeamDE")
    private int mScoreTeamDE;

    @SerializedName("scoreStudioTeam")
    private int mScoreStudioTeam;

    /**
     * The JSON key here is priceStudioTeam while the Java name says jackpot. Keep the key as it is
     * when renaming the field, or stored data will no longer map onto it.
     */
    @SerializedName("priceStudioTeam")
    private int mJackpotStudioTeam;

    @SerializedName("priceTeamDe")
    private int mJackpotTeamDE;

    @SerializedName("results")
    private List<RoundResult> mRoundResults;

    /**
     * Keys missing from the JSON leave their field at the Java default, so mRoundResults can be
     * null afterwards, and the null checks below depend on that.
     */
    public static ResultModel fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ResultModel.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }



    // Getters + Setters


    public int getDuellId() {
        return mDuellId;
    }

    public void setDuellId(int duellId) {
        mDuellId = duellId;
    }

    public boolean isPlayalong() {
        return mIsPlayalong;
    }

    public void setPlayalong(boolean playalong) {
        mIsPlayalong = playalong;
    }

    public int getScoreTeamDE() {
        return mScoreTeamDE;
    }

    public void setScoreTeamDE(int scoreTeamDE) {
        mScoreTeamDE = scoreTeamDE;
    }

    public int getScoreStudioTeam() {
        return mScoreStudioTeam;
    }

    public void setScoreStudioTeam(int scoreStudioTeam) {
        mScoreStudioTeam = scoreStudioTeam;
    }

    public int getJackpotStudioTeam() {
        return mJackpotStudioTeam;
    }

    public void setJackpotStudioTeam(int amount) {
        mJackpotStudioTeam = amount;
    }

    public int getJackpotTeamDE() {
        return mJackpotTeamDE;
    }

    public void setJackpotTeamDE(int amount) {
        mJackpotTeamDE = amount;
    }

    public List<RoundResult> getRoundResults() {
        return mRoundResults;
    }

    public void setRoundResults(List<RoundResult> roundResults) {
        mRoundResults = roundResults;
    }


    /**
     * @return true if all roundResults are empty
     */
    public boolean isEmpty() {
        // Starts true and stays true when the list is null or has no entries. The first round with
        // any answered question sets it to false and ends the loop.
        boolean result = true;
        if (getRoundResults() != null) {
            for (RoundResult roundResult : getRoundResults()) {
                if (!roundResult.isEmpty()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @return true if an empty round result is followed by a non-empty one
     */
    public boolean isIncomplete() {
        boolean result = false;
        int len = getRoundResults() != null ? getRoundResults().size() : 0;
        // Compares each round with the one before it, starting at index 1, so a list with fewer
        // than two rounds is never incomplete. Example: rounds [filled, empty, filled] give true
        // at i = 2, while [filled, filled, empty] give false, since trailing empty rounds are
        // allowed.
        for (int i = 1; i < len; i++) {
            if (getRoundResults().get(i -1).isEmpty() && !getRoundResults().get(i).isEmpty()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String result = EventResult.class.getSimpleName() + "["
                + super.toString() + ", " + "scoreTeamDE = " + getScoreTeamDE() + ", "
                + "scoreStudioTeam = " + getScoreStudioTeam() + ", "
                + "jackpotStudioTeam = " + getJackpotStudioTeam() + ", "
                + "jackpotTeamDE = " + getJackpotTeamDE() + ",";
        // RoundResults
        if (getRoundResults() != null) {
            // Appends each round's text with a comma between entries but none after the last.
            for (int i=0; i<getRoundResults().size(); i++) {
                result += getRoundResults().get(i).toString() + (i < getRoundResults().size()-1 ? ", " : "");
            }
        }
        result += "]";
        return result;
    }
}
