/*
 * Holds the server's app information, read from JSON by Gson through the SerializedName keys and
 * written back by toJson. Keys missing from the JSON leave each field at its Java default (false,
 * 0, null), except mDuelUrls, which starts as an empty list. isUpdateAvailable compares the
 * device's version name with mVersion through VersionHelper. The change-time getters convert the
 * stored UTC strings to milliseconds through UnitHelper on every call rather than caching the
 * result.
 */
package de.drarito.quizduellimersten.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.drarito.quizduellimersten.util.helper.DeviceHelper;
import de.drarito.quizduellimersten.util.helper.UnitHelper;
import de.drarito.quizduellimersten.util.helper.VersionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-Informationen des Servers (/api/info): Mindestversion, Sendestatus, Änderungszeiten der
 * Bedingungen, Duelle und Ranking.
 */
public class AppInfo {

    /**
     * Minimum version; an installed version lower than this needs an update.
     */
    @SerializedName("Version")
    private String mVersion;

    @SerializedName("IsCapped")
    private boolean mIsCapped;

    @SerializedName("IsLive")
    private boolean mIsLive;

    @SerializedName("IsPlayalong")
    private boolean mIsPlayalong;

    /**
     * UTC times as "yyyy-MM-dd'T'HH:mm:ss".
     */
    @SerializedName("TermsChanged")
    private String mTermsChanged;

    @SerializedName("ConditionsChanged")
    private String mConditionsChanged;

    @SerializedName("IdxVersion")
    private int mIdxVersion;

    @SerializedName("DuelUrls")
    private List<String> mDuelUrls = new ArrayList<String>();

    @SerializedName("RankingBlobUrl")
    private String mRankingBlobUrl;

    @SerializedName("RankingTimestamp")
    private long mRankingTimestamp;

    /**
     * Each call builds a new Gson instance. Gson returns null for null or empty input, so callers
     * must check the result before use.
     */
    public static AppInfo fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AppInfo.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * True when the installed version is lower than the server's minimum version.
     */
    public boolean isUpdateAvailable(Context context) {
        // A missing minimum version never asks for an update. The installed version is the first
        // argument and the server's minimum is the second; swapping them would invert the answer.
        return mVersion != null && VersionHelper.lowerThan(DeviceHelper.getVersionName(context), mVersion);
    }

    public boolean isCapped() {
        return mIsCapped;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public boolean isPlayalong() {
        return mIsPlayalong;
    }

    public long getTermsChangeMillis() {
        // Converted on each call, so a field replaced by a new fromJson result is always read
        // fresh.
        return UnitHelper.utcToMillis(mTermsChanged);
    }

    public long getConditionsChangeMillis() {
        return UnitHelper.utcToMillis(mConditionsChanged);
    }

    public int getIdxVersion() {
        return mIdxVersion;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the list also changes
     * this object.
     */
    public List<String> getDuelUrls() {
        return mDuelUrls;
    }

    public String getRankingBlobUrl() {
        return mRankingBlobUrl;
    }

    public long getRankingTimestamp() {
        return mRankingTimestamp;
    }

    @Override
    public String toString() {
        // Prints every field, so a new field should be added here as well.
        return getClass().getSimpleName() + "[version = " + mVersion + ", capped = " + mIsCapped + ", live = " + mIsLive
                + ", playalong = " + mIsPlayalong + ", termsChanged = " + mTermsChanged + ", conditionsChanged = "
                + mConditionsChanged + ", idxVersion = " + mIdxVersion + ", duelUrls = " + mDuelUrls
                + ", rankingBlobUrl = " + mRankingBlobUrl + ", rankingTimestamp = " + mRankingTimestamp + "]";
    }
}
