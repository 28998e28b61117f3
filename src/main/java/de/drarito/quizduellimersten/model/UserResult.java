/*
 * Stores the local user's chosen answers for one duel, keyed by round number, and converts itself
 * to and from JSON with Gson. setAnswer creates a round's entry the first time that round is
 * written. getAnswer returns RESULT_EMPTY for a round that was never written.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserResult implements Serializable {

    /**
     * Marks an unanswered slot. Every new UserRoundResult starts with all three of its slots set
     * to this value.
     */
    public static final int RESULT_EMPTY = -1;
    public static final int RESULT_MISSED = 0;

    // Fields
    @SerializedName("duelId")
    private int mDuelId;

    @SerializedName("results")
    private Map<Integer, UserRoundResult> mResultMap;



    // Constructor
    public UserResult(int duelId) {
        mDuelId = duelId;

        mResultMap = new HashMap<>();
    }



    public static UserResult fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, UserResult.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }



    // Getters + Setters
    public int getDuelId() {
        return mDuelId;
    }

    public void setDuelId(int duelId) {
        mDuelId = duelId;
    }

    public void setAnswer(int round, int index, int answer) {
        UserRoundResult roundResult = mResultMap.get(round);
        if (roundResult == null) {
            roundResult = new UserRoundResult();
        }
        // index must be 0, 1 or 2, matching the three-slot answers array; any other value throws
        // ArrayIndexOutOfBoundsException. put runs on every call so that a newly created round is
        // stored in the map.
        roundResult.getAnswers()[index] = answer;
        mResultMap.put(round, roundResult);
    }

    public int getAnswer(int round, int index) {
        UserRoundResult roundResult = mResultMap.get(round);
        // For a round that exists, returns the stored slot, which is still RESULT_EMPTY if it was
        // never set.
        return roundResult == null ? RESULT_EMPTY : roundResult.getAnswers()[index];
    }

    public class UserRoundResult implements Serializable {

        private int[] mAnswers;

        public UserRoundResult() {
            mAnswers = new int[] {RESULT_EMPTY, RESULT_EMPTY, RESULT_EMPTY};
        }

        public int[] getAnswers() {
            return mAnswers;
        }
    }
}
