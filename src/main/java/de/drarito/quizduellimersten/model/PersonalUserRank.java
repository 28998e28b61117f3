/*
 * Reads and writes a user's rank and score as JSON with the keys Rank and Score, using a new Gson
 * instance for each call.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PersonalUserRank {

    @SerializedName("Rank")
    int mRank;

    @SerializedName("Score")
    int mScore;

    /**
     * A null json yields null rather than an object.
     */
    public static PersonalUserRank fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PersonalUserRank.class);
    }

    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getRank() {
        return mRank;
    }

    public int getScore() {
        return mScore;
    }
}
