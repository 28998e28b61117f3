/*
 * Holds the four answer texts of a past question under the JSON keys "1" to "4" and turns them
 * into Question.Answer objects with matching positions.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class LastAnswerModel {

    @SerializedName("1")
    private String mFirstAnswer;

    @SerializedName("2")
    private String mSecondAnswer;

    @SerializedName("3")
    private String mThirdAnswer;

    @SerializedName("4")
    private String mFourthAnswer;

    // =================================================================================================================
    // Getter / setter
    // =================================================================================================================


    public String getFirstAnswer() {
        return mFirstAnswer;
    }

    public void setFirstAnswer(String firstAnswer) {
        mFirstAnswer = firstAnswer;
    }

    public String getSecondAnswer() {
        return mSecondAnswer;
    }

    public void setSecondAnswer(String secondAnswer) {
        mSecondAnswer = secondAnswer;
    }

    public String getThirdAnswer() {
        return mThirdAnswer;
    }

    public void setThirdAnswer(String thirdAnswer) {
        mThirdAnswer = thirdAnswer;
    }

    public String getFourthAnswer() {
        return mFourthAnswer;
    }

    public void setFourthAnswer(String fourthAnswer) {
        mFourthAnswer = fourthAnswer;
    }

    /**
     * Builds a new array on each call, so changes to it do not affect the stored texts. Positions
     * run 1 to 4 in key order, e.g. the text under key "3" becomes Answer(3, text); texts missing
     * from the JSON come through as null.
     */
    public Question.Answer[] getAnswers(){
        return new Question.Answer[]{
                new Question.Answer(1,mFirstAnswer),
                new Question.Answer(2,mSecondAnswer),
                new Question.Answer(3,mThirdAnswer),
                new Question.Answer(4,mFourthAnswer),
        };
    }
}
