/*
 * Gson model of a team that has a name, a short name, a Base64 image string and its members. sort
 * orders the members by name without regard to case. toString shortens the image so that log lines
 * stay short.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Studioteam oder Teamkapitän eines Duells (studioteam.json, captain.json).
 */
public class StudioTeam {

    @SerializedName("name")
    private String mName;

    @SerializedName("shortname")
    private String mShortname;

    /**
     * Base64 image; empty when there is none.
     */
    @SerializedName("image")
    private String mImageStr;

    /**
     * The empty default holds only while the key is missing. An explicit null in the JSON can
     * leave this null, which is why sort checks for null and why getMembers may return null.
     */
    @SerializedName("members")
    private Member[] mMembers = new Member[0];

    public String getName() {
        return mName;
    }

    public String getShortname() {
        return mShortname;
    }

    public String getImageStr() {
        return mImageStr;
    }

    public Member[] getMembers() {
        return mMembers;
    }

    /**
     * Members by name.
     */
    public void sort() {
        if (mMembers != null) {
            Arrays.sort(mMembers);
        }
    }

    @Override
    public String toString() {
        // Only the first six characters of the image are shown, followed by "..." (for example
        // "abcdefgh" becomes "abcdef..."). An image that is null or at most six characters long
        // prints as an empty string.
        return getClass().getSimpleName() + "[name = " + mName + ", shortname = " + mShortname + ", image = "
                + (mImageStr != null && mImageStr.length() > 6 ? mImageStr.substring(0, 6) + "..." : "")
                + ", members = " + Arrays.toString(mMembers) + "]";
    }

    /**
     * Ein Mitglied des Teams.
     */
    public static class Member implements Comparable<Member> {

        @SerializedName("name")
        private String mName;

        @SerializedName("age")
        private int mAge;

        @SerializedName("profession")
        private String mProfession;

        public String getName() {
            return mName;
        }

        public int getAge() {
            return mAge;
        }

        public String getProfession() {
            return mProfession;
        }

        @Override
        public int compareTo(Member another) {
            // String.valueOf turns a null name into the text "null" instead of throwing. A null
            // name therefore sorts as "null"; compared with "Anna", it compares positive and is
            // placed after her.
            return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(another.getName()));
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[name = " + mName + ", age = " + mAge + ", profession = " + mProfession + "]";
        }
    }
}
