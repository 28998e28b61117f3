/*
 * Stores one category of a past game: its round position, title and a risk flag, read by Gson from
 * the short keys p, t and r.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastCategoryModel implements Serializable {

    /**
     * Integer rather than int, so a missing p key leaves null, which callers that unbox it, such
     * as LastResultModel.getCategoryByPos, must not meet.
     */
    @SerializedName("p")
    private Integer mRoundPosition;

    @SerializedName("t")
    private String mTitle;

    @SerializedName("r")
    private boolean mRisk;

    // =================================================================================================================
    // Getter / setter
    // =================================================================================================================

    public Integer getRoundPosition() {
        return mRoundPosition;
    }

    public void setRoundPosition(Integer roundPosition) {
        mRoundPosition = roundPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isRisk() {
        return mRisk;
    }

    public void setRisk(boolean risk) {
        mRisk = risk;
    }
}
