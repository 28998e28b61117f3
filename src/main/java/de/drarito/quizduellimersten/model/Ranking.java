/*
 * Holds one leaderboard row read by Gson: rank, nickname, score and image URL under the keys Rank,
 * Nickname, Score and Imagename. Rows sort by rank, not by score.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class Ranking implements Comparable<Ranking> {

    @SerializedName("Rank")
    private int mRank;

    @SerializedName("Nickname")
    private String mNickname;

    @SerializedName("Score")
    private int mScore;

    /**
     * The JSON key is Imagename while the Java name calls it a URL; the string is kept exactly as
     * received.
     */
    @SerializedName("Imagename")
    private String mImageUrl;

    // =================================================================================================================
    // Getter / setter
    // =================================================================================================================


    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    // =================================================================================================================
    // Utilities
    // =================================================================================================================

    /**
     * Implementiert das Comparable - Interface.
     */
    @Override
    public int compareTo(Ranking another) {
        // Ascending by rank: rank 1 before rank 3, since 1 - 3 = -2; rows with equal rank compare
        // as 0, and scores are not consulted.
        return this.getRank() - another.getRank();
    }

    // =================================================================================================================
    // toString()
    // =================================================================================================================

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[rank = " + getRank() + ", nickname = " + getNickname() + ", score = " + getScore() + ", imageUrl = " + getImageUrl() + "]";
    }

}
