package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.CryptoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Katalog eines Duells: die Rundenkategorien (3 je Runde) aus catalogue.json. Die Fragen einer
 * Kategorie sind verschlüsselt und werden mit dem Rundenschlüssel geöffnet (RoundCategory.decode).
 */
public class Catalogue {

    @SerializedName("catalogue")
    private List<RoundCategory> mRoundCategories = new ArrayList<RoundCategory>();

    public List<RoundCategory> getRoundCategories() {
        return mRoundCategories;
    }

    /**
     * @return the round category with this id, or null
     */
    public RoundCategory getRoundCategoryById(int id) {
        for (RoundCategory category : mRoundCategories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * @param round 1-based round index
     * @param index 1-based category index within the round (1..3)
     * @return the round category, or null
     */
    public RoundCategory getRoundCategoryByCatIndex(int round, int index) {
        for (RoundCategory category : mRoundCategories) {
            if (category.getRoundIndex() == round && category.getCatIndex() == index) {
                return category;
            }
        }
        return null;
    }

    /**
     * @return the decoded questions (by position) of the round category with this id, or null
     * while it is unknown or not yet decoded
     */
    public Question[] getQuestions(int id) {
        RoundCategory category = getRoundCategoryById(id);
        return category != null ? category.getQuestions() : null;
    }

    /**
     * Eine Kategorie einer Runde.
     */
    public static class RoundCategory {

        private static final String TAG = RoundCategory.class.getSimpleName();

        @SerializedName("id")
        private int mId;

        @SerializedName("roundId")
        private int mRoundId;

        @SerializedName("catId")
        private int mCatId;

        @SerializedName("catIndex")
        private int mCatIndex;

        @SerializedName("roundIndex")
        private int mRoundIndex;

        /**
         * Base64 of the AES encrypted JSON array of the questions.
         */
        @SerializedName("questions")
        private String mEncodedQuestions;

        private transient Question[] mQuestions;

        public int getId() {
            return mId;
        }

        public int getRoundId() {
            return mRoundId;
        }

        public int getCatId() {
            return mCatId;
        }

        public int getCatIndex() {
            return mCatIndex;
        }

        public int getRoundIndex() {
            return mRoundIndex;
        }

        /**
         * Null until decode succeeded.
         */
        public Question[] getQuestions() {
            return mQuestions;
        }

        /**
         * Decrypts the questions with the round key (Base64) and keeps them sorted by position. A
         * wrong key is logged and leaves the questions as they were.
         */
        public void decode(String roundKey) {
            try {
                String json = CryptoHelper.decodeAES(mEncodedQuestions, roundKey);
                Question[] questions = new Gson().fromJson(json, Question[].class);
                Arrays.sort(questions);
                mQuestions = questions;
            } catch (Exception e) {
                LOG.e(TAG, e);
            }
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[id = " + mId + ", roundId = " + mRoundId + ", catId = " + mCatId
                    + ", catIndex = " + mCatIndex + ", roundIndex = " + mRoundIndex + ", decoded = " + (mQuestions != null) + "]";
        }
    }
}
