package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Ranking aller Nutzer (ranking.json).
 */
public class AllUserRanking {

    @SerializedName("Rankings")
    private Ranking[] mRankings = new Ranking[0];

    public AllUserRanking() {
    }

    public static AllUserRanking fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AllUserRanking.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Never null; empty when there is no ranking.
     */
    public Ranking[] getRankings() {
        if (mRankings == null) {
            mRankings = new Ranking[0];
        }
        return mRankings;
    }

    /**
     * Ascending by rank.
     */
    public void sort() {
        Arrays.sort(getRankings());
    }

    /**
     * Blank image names become null, because Picasso rejects an empty path but accepts null.
     */
    public void validateImageUrls() {
        for (Ranking ranking : getRankings()) {
            if (ranking.getImageUrl() != null && ranking.getImageUrl().trim().length() == 0) {
                ranking.setImageUrl(null);
            }
        }
    }
}
