/*
 * Stores one question of a past game under short JSON keys: round and question position, question
 * text, correct answer and the four answer texts as a LastAnswerModel. LastResultModel finds an
 * entry by its round and question positions.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastQuestionModel implements Serializable {

    /**
     * Key r here, but p in LastCategoryModel for the same kind of round position.
     */
    @SerializedName("r")
    private Integer mRoundPosition;

    @SerializedName("q")
    private Integer mQuestionPosition;

    @SerializedName("t")
    private String mQuestionText;

    /**
     * Boxed Integer, so it is null when the c key is absent; whether it counts from 0 or 1 is not
     * fixed here.
     */
    @SerializedName("c")
    private Integer mCorrectAnswer;

    @SerializedName("a")
    private LastAnswerModel mAnswers;

    // =================================================================================================================
    // Getter / setter
    // =================================================================================================================

    public Integer getRoundPosition() {
        return mRoundPosition;
    }

    public void setRoundPosition(Integer roundPosition) {
        mRoundPosition = roundPosition;
    }

    public Integer getQuestionPosition() {
        return mQuestionPosition;
    }

    public void setQuestionPosition(Integer questionPosition) {
        mQuestionPosition = questionPosition;
    }

    public String getQuestionText() {
        return mQuestionText;
    }

    public void setQuestionText(String questionText) {
        mQuestionText = questionText;
    }

    public Integer getCorrectAnswer() {
        return mCorrectAnswer;
    }

    public void setCorrectAnswer(Integer correctAnswer) {
        mCorrectAnswer = correctAnswer;
    }

    public LastAnswerModel getAnswers() {
        return mAnswers;
    }

    public void setAnswers(LastAnswerModel answers) {
        mAnswers = answers;
    }
}
