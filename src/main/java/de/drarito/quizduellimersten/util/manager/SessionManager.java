package de.drarito.quizduellimersten.util.manager;

import android.content.Context;

import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.util.AppSettings;

/**
 * The session manager.
 */
public class SessionManager {

	/** The sInstance. */
	private static SessionManager sInstance;
	/** App info update interval. */
	private static final long APP_INFO_UPDATE_INTERVAL = 3600000;
	/** The next connnect time in millis. */
	public static final long NEXT_CONNECT_DELAY_MILLIS = 3 * 3600000;

	/** The mIs logged in. */
	private boolean mIsLoggedIn;
	/** The mIs update required. */
	private boolean mIsUpdateRequired;
	/** The mIs voting token expired. */
	private boolean mIsVotingTokenExpired;
	/** The mIs loading app info. */
	private boolean mIsLoadingAppInfo;
	/** The mHas changed terms accepted. */
	private boolean mHasChangedTermsAccepted;
	/** The mHas changed conditions accepted. */
	private boolean mHasChangedConditionsAccepted;

	/** The mVoting checksum. */
	private String mVotingChecksum;
	/** The mVoting token. */
	private String mVotingToken;
	/** The mApp receipt. */
	private String mAppReceipt;
	/** The mApp info. */
	private AppInfo mAppInfo;

	/** The last capped state time. */
	private long mLastCappedStateTime;
	/** The last capped state. */
	private boolean mLastCappedState;
	/** The last app info update time. */
	private long mLastAppInfoUpdateTime;
	/** The last app info update expanded. */
	private boolean mIsLastAppInfoUpdateExpanded;

	/**
	 * Gets the single instance of SessionManager.
	 *
	 * @param context The Context
	 * @return single instance of SessionManager
	 */
	public static SessionManager getInstance(Context context) {
		// The first caller's context restores the persisted state. Later calls return the same
		// instance and ignore their context.
		if (sInstance == null) {
			sInstance = new SessionManager(context);
		}
		return sInstance;
	}

	/**
	 * Instantiates a new session manager.
	 *
	 * @param context The Context
	 */
	public SessionManager(Context context) {
		// Loads the last committed values at once, so a new instance starts from the stored
		// session.
		restore(context);
	}

	/**
	 * Gets the app info.
	 *
	 * @return the app info
	 */
	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	/**
	 * Sets the app info.
	 *
	 * @param appInfo The AppInfo
	 */
	public void setAppInfo(AppInfo appInfo) {
		mAppInfo = appInfo;
	}

	/**
	 * Gets the voting token.
	 *
	 * @return the voting token
	 */
	public String getVotingToken() {
		return mVotingToken;
	}

	/**
	 * Sets the voting token.
	 *
	 * @param votingToken the new voting token
	 */
	public void setVotingToken(String votingToken) {
		mVotingToken = votingToken;
	}

	/**
	 * Checks for voting token.
	 *
	 * @return true, if successful
	 */
	public boolean hasVotingToken() {
		// An empty string counts as no token, the same as null.
		return getVotingToken() != null && getVotingToken().length() > 0;
	}

	/**
	 * Gets the voting checksum.
	 *
	 * @return the voting checksum
	 */
	public String getVotingChecksum() {
		return mVotingChecksum;
	}

	/**
	 * Sets the voting checksum.
	 *
	 * @param votingChecksum the new voting checksum
	 */
	public void setVotingChecksum(String votingChecksum) {
		mVotingChecksum = votingChecksum;
	}

	/**
	 * Gets the app receipt.
	 *
	 * @return the app receipt
	 */
	public String getAppReceipt() {
		return mAppReceipt;
	}

	/**
	 * Sets the app receipt.
	 *
	 * @param appReceipt the new app receipt
	 */
	public void setAppReceipt(String appReceipt) {
		mAppReceipt = appReceipt;
	}

	/**
	 * Checks for app receipt.
	 *
	 * @return true, if successful
	 */
	public boolean hasAppReceipt() {
		// Unlike the voting token, an empty receipt counts as present. The receipt is not written
		// by commit or read by restore, so it lives only in memory.
		return mAppReceipt != null;
	}

	/**
	 * Checks if is user logged in.
	 *
	 * @return true, if is user logged in
	 */
	public boolean isLoggedIn() {
		return mIsLoggedIn;
	}

	/**
	 * Sets the logged in flag.
	 *
	 * @param isLoggedIn the new logged in flag
	 */
	public void setLoggedIn(boolean isLoggedIn) {
		mIsLoggedIn = isLoggedIn;
	}

	/**
	 * Checks if is update required.
	 *
	 * @return true, if is update required
	 */
	public boolean isUpdateRequired() {
		return mIsUpdateRequired;
	}

	/**
	 * Sets the update required flag.
	 *
	 * @param isUpdateRequired the new update required flag
	 */
	public void setUpdateRequired(boolean isUpdateRequired) {
		mIsUpdateRequired = isUpdateRequired;
	}

	/**
	 * Checks if is voting token expired.
	 *
	 * @return true, if is voting token expired
	 */
	public boolean isVotingTokenExpired() {
		return mIsVotingTokenExpired;
	}

	/**
	 * Sets the voting token expired flag.
	 *
	 * @param isVotingTokenExpired the new voting token expired flag
	 */
	public void setVotingTokenExpired(boolean isVotingTokenExpired) {
		mIsVotingTokenExpired = isVotingTokenExpired;
	}

	/**
	 * Checks for changed terms accepted.
	 *
	 * @return true, if successful
	 */
	public boolean hasChangedTermsAccepted() {
		return mHasChangedTermsAccepted;
	}

	/**
	 * Sets the changed terms accepted flag.
	 *
	 * @param hasChangedTermsAccepted the new changed terms accepted flag
	 */
	public void setChangedTermsAccepted(boolean hasChangedTermsAccepted) {
		mHasChangedTermsAccepted = hasChangedTermsAccepted;
	}

	/**
	 * Checks for changed conditions accepted.
	 *
	 * @return true, if successful
	 */
	public boolean hasChangedConditionsAccepted() {
		return mHasChangedConditionsAccepted;
	}

	/**
	 * Sets the changed conditions accepted flag.
	 *
	 * @param hasChangedConditionsAccepted the new changed conditions accepted flag
	 */
	public void setChangedConditionsAccepted(boolean hasChangedConditionsAccepted) {
		mHasChangedConditionsAccepted = hasChangedConditionsAccepted;
	}

	/**
	 * Checks if is loading app info.
	 *
	 * @return true, if is loading app info
	 */
	public boolean isLoadingAppInfo() {
		return mIsLoadingAppInfo;
	}

	/**
	 * Sets the loading app info.
	 *
	 * @param isLoadingAppInfo the new loading app info
	 */
	public void setLoadingAppInfo(boolean isLoadingAppInfo) {
		mIsLoadingAppInfo = isLoadingAppInfo;
	}

	/**
	 * Gets the last capped state.
	 *
	 * @return the last capped state
	 */
	public boolean getLastCappedState() {
		return mLastCappedState;
	}

	/**
	 * Sets the last capped state.
	 *
	 * @param lastCappedState the new last capped state flag
	 */
	public void setLastCappedState(boolean lastCappedState) {
		mLastCappedState = lastCappedState;
	}

	/**
	 * Gets the last capped state time.
	 *
	 * @return the last capped state time
	 */
	public long getLastCappedStateTime() {
		return mLastCappedStateTime;
	}

	/**
	 * Sets the last capped state time.
	 *
	 * @param lastCappedStateTime the new last capped state time
	 */
	public void setLastCappedStateTime(long lastCappedStateTime) {
		mLastCappedStateTime = lastCappedStateTime;
	}

	/**
	 * Checks if user is ready-to-connect.
	 *
	 * @return true, if is ready to connect
	 */
	public boolean isReadyToConnect() {
		// All four must hold. A capped shutdown, a missing login, a missing or empty token, or an
		// app info load still running each blocks connecting.
		return !isShutDown() && isLoggedIn() && hasVotingToken() && !isLoadingAppInfo();
	}

	/**
	 * Checks if is shut down.
	 *
	 * @return true, if is shut down
	 */
	public boolean isShutDown() {
		// The stored capped state only matters inside the validation window. Once the window has
		// passed, a true capped state no longer shuts anything down.
		return isCappedValidationActive() && getLastCappedState();
	}

	/**
	 * Checks if is capped validation active.
	 *
	 * @return true, if is capped validation active
	 */
	public boolean isCappedValidationActive() {
		// The window is NEXT_CONNECT_DELAY_MILLIS, 3 * 3,600,000 = 10,800,000 ms (3 h). A state
		// time of T keeps validation active until T + 10,800,000. The default time of 0 puts any
		// current clock far outside it.
		return System.currentTimeMillis() - getLastCappedStateTime() < NEXT_CONNECT_DELAY_MILLIS;
	}

	/**
	 * Validate.
	 *
	 * @param context The Context
	 * @param nextAppInfo the next app info
	 */
	public void validate(Context context, AppInfo nextAppInfo) {
		// Set time of last update
		setLastAppInfoUpdateTime(System.currentTimeMillis());
		// Every validate restarts the expiry clock and clears the expanded flag, whatever the new
		// info contains.
		setLastAppInfoUpdateExpanded(false);

		// Check app update required
		if (nextAppInfo.isUpdateAvailable(context)) {
			// This only ever sets the flag to true. Commit does not persist it, so it is false
			// again in a new process.
			setUpdateRequired(true);
		}

		// Check token expired and flag constraints
		if (getAppInfo() != null) {
			// Only a strictly newer change time resets acceptance. An equal or older time keeps
			// it. With no previous app info, none of these three checks runs.
			if (getAppInfo().getTermsChangeMillis() < nextAppInfo.getTermsChangeMillis()) {
				setChangedTermsAccepted(false);
			}

			if (getAppInfo().getConditionsChangeMillis() < nextAppInfo.getConditionsChangeMillis()) {
				setChangedConditionsAccepted(false);
			}

			// Any change of the index version expires the token, not only an increase.
			if (getAppInfo().getIdxVersion() != nextAppInfo.getIdxVersion()) {
				setVotingTokenExpired(true);
			}
		}

		// Set new app Info
		setAppInfo(nextAppInfo);
		// Commit runs after the new info is set, so the stored JSON and flags match the values
		// just validated.
		commit(context);
	}

	/**
	 * Sets the last app info update time.
	 *
	 * @param lastAppInfoUpdateTime the new last app info update time
	 */
	public void setLastAppInfoUpdateTime(long lastAppInfoUpdateTime) {
		mLastAppInfoUpdateTime = lastAppInfoUpdateTime;
	}

	/**
	 * Checks if is last app info update expanded.
	 *
	 * @return true, if is last app info update expanded
	 */
	public boolean isLastAppInfoUpdateExpanded() {
		return mIsLastAppInfoUpdateExpanded;
	}

	/**
	 * Sets the last app info update expanded flag.
	 *
	 * @param isLastAppInfoUpdateExpanded the new last app info update expanded flag
	 */
	public void setLastAppInfoUpdateExpanded(boolean isLastAppInfoUpdateExpanded) {
		mIsLastAppInfoUpdateExpanded = isLastAppInfoUpdateExpanded;
	}

	/**
	 * App info expired.
	 *
	 * @return true, if is App info expired
	 */
	public boolean isAppInfoExpired() {
		// Strictly more than one hour (3,600,000 ms) since the last validate. After logout or a
		// fresh install the time is 0, so info counts as expired at once.
		return System.currentTimeMillis() - mLastAppInfoUpdateTime > APP_INFO_UPDATE_INTERVAL;
	}

	/**
	 * App info update required.
	 *
	 * @return true, if is App info update is required
	 */
	public boolean isAppInfoUpdateRequired() {
		// The null check comes first, so isLive() is never called on a null app info.
		return getAppInfo() == null || !getAppInfo().isLive() || isAppInfoExpired();
	}

	/**
	 * Checks if has constraints.
	 *
	 * @return true, if successful
	 */
	public boolean hasConstraints() {
		// Changed terms and conditions only constrain a logged-in user. A required update applies
		// whether or not anyone is logged in.
		return isUpdateRequired() || (isLoggedIn() && !hasChangedTermsAccepted())
				|| (isLoggedIn() && !hasChangedConditionsAccepted());
	}

	/**
	 * Commit.
	 *
	 * @param context The Context
	 */
	public void commit(Context context) {
		// App info is stored as JSON. A null app info is stored as a null string, which restore
		// turns back into null.
		AppSettings.setString(context, "app.info", getAppInfo() != null ? getAppInfo().toJson() : null);
		AppSettings.setString(context, "voting.token", getVotingToken());
		AppSettings.setString(context, "voting.checksum", getVotingChecksum());
		AppSettings.setBoolean(context, "logged.in", isLoggedIn());
		AppSettings.setBoolean(context, "voting.token.expired", isVotingTokenExpired());
		AppSettings.setBoolean(context, "changed.terms.accepted", hasChangedTermsAccepted());
		AppSettings.setBoolean(context, "changed.conditions.accepted", hasChangedConditionsAccepted());
		AppSettings.setBoolean(context, "last.capped.state", getLastCappedState());
		AppSettings.setLong(context, "last.capped.state.time", getLastCappedStateTime());
		// These two fields are read directly because they have no getters.
		AppSettings.setLong(context, "last.app.info.update.time", mLastAppInfoUpdateTime);
		AppSettings.setBoolean(context, "last.app.info.update.expanded", mIsLastAppInfoUpdateExpanded);
	}

	/**
	 * Restore.
	 *
	 * @param context The Context
	 */
	public void restore(Context context) {
		String jsonAppInfo = AppSettings.getString(context, "app.info", null);
		// fromJson is only called on a stored string. With nothing stored, app info stays null.
		setAppInfo(jsonAppInfo != null ? AppInfo.fromJson(jsonAppInfo) : null);
		setVotingToken(AppSettings.getString(context, "voting.token", null));
		setVotingChecksum(AppSettings.getString(context, "voting.checksum", null));
		setLoggedIn(AppSettings.getBoolean(context, "logged.in", false));
		setVotingTokenExpired(AppSettings.getBoolean(context, "voting.token.expired", false));
		// Both default to true, so with nothing stored there are no term constraints until
		// validate sees a newer change time.
		setChangedTermsAccepted(AppSettings.getBoolean(context, "changed.terms.accepted", true));
		setChangedConditionsAccepted(AppSettings.getBoolean(context, "changed.conditions.accepted", true));
		setLastCappedState(AppSettings.getBoolean(context, "last.capped.state", false));
		// A default time of 0 keeps capped validation inactive on first start.
		setLastCappedStateTime(AppSettings.getLong(context, "last.capped.state.time", 0));
		mLastAppInfoUpdateTime = AppSettings.getLong(context, "last.app.info.update.time", 0);
		mIsLastAppInfoUpdateExpanded = AppSettings.getBoolean(context, "last.app.info.update.expanded", false);
	}

	/**
	 * Logout.
	 */
	public void logout() {
		// These values match restore's defaults. Nothing is persisted until commit is called.
		// Update-required, loading and the receipt are left as they are.
		setAppInfo(null);
		setVotingToken(null);
		setVotingChecksum(null);
		setLoggedIn(false);
		setVotingTokenExpired(false);
		setChangedTermsAccepted(true);
		setChangedConditionsAccepted(true);
		setLastCappedState(false);
		setLastCappedStateTime(0);
		mLastAppInfoUpdateTime = 0;
		mIsLastAppInfoUpdateExpanded = false;
	}
}
