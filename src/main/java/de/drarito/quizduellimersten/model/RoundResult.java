/*
 * Models one round of a duel: its category id, index, a risk flag and a fixed-size array of
 * QuestionResult entries that Gson maps under the key questions. The constructor fills every slot
 * with a new QuestionResult, so the per-question checks never meet a null entry from a freshly
 * built round. isEmpty decides whether any question in the round counts as answered.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RoundResult implements Serializable {

    @SerializedName("roundCatId")
    private int mRoundCatId;

    @SerializedName("roundIndex")
    private int mIndex;

    @SerializedName("risk")
    private boolean mIsRisk;

    @SerializedName("questions")
    private QuestionResult[] mQuestions;

    public RoundResult(int roundCatId) {
        mRoundCatId = roundCatId;
        // The array length is Duel.MAX_QUESTIONS, and isEmpty(int) treats any index at or beyond
        // that length as empty.
        mQuestions = new QuestionResult[Duel.MAX_QUESTIONS];
        for (int i=0; i<Duel.MAX_QUESTIONS; i++) {
            mQuestions[i] = new QuestionResult();
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getRoundCatId() {
        return mRoundCatId;
    }

    public void setRoundCatId(int roundCatId) {
        mRoundCatId = roundCatId;
    }

    public boolean isRisk() {
        return mIsRisk;
    }

    public void setRisk(boolean risk) {
        mIsRisk = risk;
    }

    public QuestionResult[] getQuestions() {
        return mQuestions;
    }

    public void setQuestions(QuestionResult[] questions) {
        mQuestions = questions;
    }

    /**
     * Sorts the array in place using QuestionResult's natural ordering, so question positions
     * change after this call.
     */
    public void sort() {
        Arrays.sort(mQuestions);
    }

    public boolean isEmpty() {
        boolean result = true;
        for (int i = 0; i < getQuestions().length; i++) {
            if (!isEmpty(i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * A question counts as filled only when its correct answer is set and at least one team's
     * answer is non-zero. For example, a set correct answer with both team answers 0 is still
     * empty. An index at or past the array length returns true.
     */
    public boolean isEmpty(int i) {
        if (i < getQuestions().length) {
            QuestionResult questionResult = getQuestions()[i];
            if (questionResult.getAnswerCorrect() != QuestionResult.ANSWER_NOT_SET
                    && (questionResult.getAnswerTeamDE() != 0
                    || questionResult.getAnswerStudioTeam() != 0)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public String toString() {
        String result = RoundResult.class.getSimpleName() + "["
                + "catIndex = " + getRoundCatId() + ", "
                + "risk = " + isRisk() + ", "
                + "questions = [";
        int len = getQuestions().length;
        for (int i=0; i<len; i++) {
            result += getQuestions()[i].toString() + (i < len-1 ? ", " : "");
        }
        result += "]]";
        return result;
    }
}
