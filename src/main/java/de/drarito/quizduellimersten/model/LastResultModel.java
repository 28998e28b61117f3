/*
 * Holds one past game as parsed from JSON: id, results string, base URL, date, name, and the lists
 * of categories and questions. The two lookup methods scan those lists in order and return the
 * first match or null, so callers must check for null before use.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LastResultModel implements Serializable {

    @SerializedName("id")
    private Integer mId;

    @SerializedName("results")
    private String mResults;

    @SerializedName("baseurl")
    private String mBaseUrl;

    /**
     * The date is kept as the raw string from JSON; nothing here parses it.
     */
    @SerializedName("date")
    private String mDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("cats")
    private List<LastCategoryModel> mCategories;

    @SerializedName("qa")
    private List<LastQuestionModel> mQuestions;

    // =================================================================================================================
    // Getter / setter
    // =================================================================================================================


    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getResults() {
        return mResults;
    }

    public void setResults(String results) {
        mResults = results;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public List<LastCategoryModel> getCategories() {
        return mCategories;
    }

    public void setCategories(List<LastCategoryModel> categories) {
        mCategories = categories;
    }

    public List<LastQuestionModel> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(List<LastQuestionModel> questions) {
        mQuestions = questions;
    }

    /**
     * Linear search by round position; with two categories at the same position the first one in
     * list order wins. mCategories must be set and every round position non-null, since the
     * Integer is unboxed for the == test.
     */
    public LastCategoryModel getCategoryByPos(int pos){
        LastCategoryModel ret = null;
        for(LastCategoryModel category : mCategories){
            if(category.getRoundPosition() == pos){
                ret = category;
                break;
            }
        }
        return ret;
    }

    /**
     * Needs both positions to match, e.g. (2, 3) skips the question at round 2 position 1 and the
     * one at round 1 position 3. The same null rules as getCategoryByPos apply to mQuestions and
     * its positions.
     */
    public LastQuestionModel getQuestionByPos(int posRound, int pos){
        LastQuestionModel ret = null;
        for(LastQuestionModel question : mQuestions){
            if(question.getQuestionPosition() == pos && question.getRoundPosition() == posRound){
                ret = question;
                break;
            }
        }
        return ret;
    }
}
