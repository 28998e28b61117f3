package de.drarito.quizduellimersten.util.manager;

import android.content.Context;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Gender;
import de.drarito.quizduellimersten.model.ItvData;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.util.AppSettings;

/**
 * The user manager.
 */
public class UserManager {

	/** The Constant USER_AGE_MINIMUM. */
	public final static int USER_AGE_MINIMUM = 1;
	
	/** The Constant USER_AGE_MAXIMUM. */
	public final static int USER_AGE_MAXIMUM = 110;
	
	/** The Constant USER_AGE_DEFAULT. */
	public final static int USER_AGE_DEFAULT = 25;

	/** The singleton instance. */
	private static UserManager sInstance;

	/** The user token. */
	private String mUserToken;
	/**
	 * Persisted as "user.index", with 0 both as the stored default and after logout.
	 */
	private int mUserIndex;
	
	/** The username. */
	private String mUsername;
	
	/** The email. */
	private String mEmail;
	
	/** The portrait url. */
	private String mPortraitUrl;
	
	/** The region. */
	private Region mRegion;
	
	/** The age. */
	private int mAge;
	
	/** The gender. */
	private Gender mGender;
	
	/** The is newsletter registered. */
	private boolean mIsNewsletterRegistered;
	
	/** The is gambling registered. */
	private boolean mIsGamblingRegistered;

	/**
	 * Instantiates a new user manager.
	 *
	 * @param context the context
	 */
	public UserManager(Context context) {
		// Loads the last committed user settings, so a new instance starts from stored values.
		restore(context);
	}

	/**
	 * Gets the single instance of UserManager.
	 *
	 * @param context the context
	 * @return single instance of UserManager
	 */
	public static UserManager getInstance(Context context) {
		// The first caller's context is used for restore. Later contexts are ignored.
		if(sInstance == null) {
			sInstance = new UserManager(context);
		}
		return sInstance;
	}

	/**
	 * Gets the user token.
	 *
	 * @return the user token
	 */
	public String getUserToken() {
		return mUserToken;
	}

	/**
	 * Sets the user token.
	 *
	 * @param userToken the new user token
	 */
	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	/**
	 * Gets the user index.
	 *
	 * @return the user's index
	 */
	public int getUserIndex() {
		return mUserIndex;
	}

	/**
	 * Sets the user index.
	 *
	 * @param userIndex the new user index
	 */
	public void setUserIndex(int userIndex) {
		mUserIndex = userIndex;
	}
	
	/**
	 * Gets the username.
	 *
	 * @return the username
	 */
	public String getUsername() {
		return mUsername;
	}

	/**
	 * Sets the username.
	 *
	 * @param username the new username
	 */
	public void setUsername(String username) {
		mUsername = username;
	}

	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * Sets the email.
	 *
	 * @param email the new email
	 */
	public void setEmail(String email) {
		mEmail = email;
	}

	/**
	 * Gets the portrait url.
	 *
	 * @return the portrait url
	 */
	public String getPortraitUrl() {
		return mPortraitUrl;
	}

	/**
	 * Sets the portrait url.
	 *
	 * @param portraitUrl the new portrait url
	 */
	public void setPortraitUrl(String portraitUrl) {
		mPortraitUrl = portraitUrl;
	}

	/**
	 * Gets the region.
	 *
	 * @return the region
	 */
	public Region getRegion() {
		return mRegion;
	}

	/**
	 * Sets the region.
	 *
	 * @param region the new region
	 */
	public void setRegion(Region region) {
		mRegion = region;
	}

	/**
	 * Gets the age.
	 *
	 * @return the age
	 */
	public int getAge() {
		return mAge;
	}

	/**
	 * Sets the age.
	 *
	 * @param age the new age
	 */
	public void setAge(int age) {
		mAge = age;
	}

	/**
	 * Gets the gender.
	 *
	 * @return the gender
	 */
	public Gender getGender() {
		return mGender;
	}

	/**
	 * Sets the gender.
	 *
	 * @param gender the new gender
	 */
	public void setGender(Gender gender) {
		mGender = gender;
	}

	/**
	 * Checks if user characteristics has set.
	 *
	 * @return true, if successful
	 */
	public boolean hasCharacteristics() {
		// An age of -1 marks "not set". Both restore and logout use it.
		return getGender() != null && getAge() != -1 && getRegion() != null;
	}

	/**
	 * Checks if is newsletter registered.
	 *
	 * @return true, if is newsletter registered
	 */
	public boolean isNewsletterRegistered() {
		return mIsNewsletterRegistered;
	}

	/**
	 * Sets the newsletter registered flag.
	 *
	 * @param isNewsletterRegistered the new newsletter registered flag
	 */
	public void setNewsletterRegistered(boolean isNewsletterRegistered) {
		mIsNewsletterRegistered = isNewsletterRegistered;
	}

	/**
	 * Checks if is gambling registered.
	 *
	 * @return true, if is gambling registered
	 */
	public boolean isGamblingRegistered() {
		return mIsGamblingRegistered;
	}

	/**
	 * Sets the gambling registered flag.
	 *
	 * @param isRegistered the new gambling registered flag
	 */
	public void setGamblingRegistered(boolean isRegistered) {
		mIsGamblingRegistered = isRegistered;
	}
	
	/**
	 * Gets the user data in scheme of {@link ItvData}.
	 *
	 * @return the data
	 */
	public ItvData getData() {
		ItvData itvData = new ItvData();
		itvData.setUserToken(getUserToken());
		// A null gender is reported as male.
		itvData.setMale(getGender() == null || getGender() == Gender.MALE);
		itvData.setAge(getAge());
		// A null region is sent as 0, the same id as the first Region constant.
		itvData.setRegionId(getRegion() != null ? getRegion().ordinal() : 0);
		itvData.setEmail(getEmail());
		itvData.setNewsletterRegistered(isNewsletterRegistered());
		itvData.setGamblingRegistered(isGamblingRegistered());
		return itvData;
	}

	/**
	 * Commit user settings.
	 *
	 * @param context the context
	 */
	public void commit(Context context) {
		AppSettings.setString(context, "user.token", getUserToken());
		AppSettings.setInteger(context, "user.index", getUserIndex());
		AppSettings.setString(context, "user.name", getUsername());
		AppSettings.setString(context, "user.email", getEmail());
		AppSettings.setString(context, "user.portrait.url", getPortraitUrl());
		// Gender and region are stored as enum ordinals. Reordering the constants changes what
		// restore maps a stored value back to.
		AppSettings.setInteger(context, "user.gender", getGender() != null ? getGender().ordinal() : -1);
		AppSettings.setInteger(context, "user.age", getAge());
		AppSettings.setInteger(context, "user.region", getRegion() != null ? getRegion().ordinal() : -1);
		AppSettings.setBoolean(context, "user.newsletter.registered", isNewsletterRegistered());
		AppSettings.setBoolean(context, "user.gambling.registered", isGamblingRegistered());
	}

	/**
	 * Restore user settings.
	 *
	 * @param context the context
	 */
	public void restore(Context context) {
		setUserToken(AppSettings.getString(context, "user.token", null));
		setUserIndex(AppSettings.getInteger(context, "user.index", 0));
		// With no stored name, the default nickname comes from the string resources.
		setUsername(AppSettings.getString(context, "user.name", context.getString(R.string.info_default_nickname)));
		// Email defaults to an empty string, not null, both here and in logout.
		setEmail(AppSettings.getString(context, "user.email", ""));
		setPortraitUrl(AppSettings.getString(context, "user.portrait.url", null));
		int gender = AppSettings.getInteger(context, "user.gender", -1);
		// -1 means never stored and gives null. Any other value indexes values(), so it must stay
		// within the enum's range.
		setGender(gender > -1 ? Gender.values()[gender] : null);
		setAge(AppSettings.getInteger(context, "user.age", -1));
		int region = AppSettings.getInteger(context, "user.region", -1);
		// Same rule as gender: -1 gives null, any other value is a Region ordinal.
		setRegion(region > -1 ? Region.values()[region] : null);
		setNewsletterRegistered(AppSettings.getBoolean(context, "user.newsletter.registered", false));
		setGamblingRegistered(AppSettings.getBoolean(context, "user.gambling.registered", false));
	}

	/**
	 * Gets the user age array.
	 *
	 * @return the user age array
	 */
	public static String[] getUserAgeArray() {
		// The length equals USER_AGE_MAXIMUM only because the minimum is 1. Index 0 holds "1" and
		// index 109 holds "110".
		String[] userAges = new String[USER_AGE_MAXIMUM];
		for (int age = USER_AGE_MINIMUM; age <= USER_AGE_MAXIMUM; age++) {
			userAges[age - 1] = "" + age;
		}
		return userAges;
	}

	/**
	 * Logout a user and clear all user settings, states and details.
	 */
	public void logout() {
		// This clears only memory. Call commit afterwards to persist the cleared values.
		setUserToken(null);
		setUserIndex(0);
		setUsername(null);
		setEmail("");
		setPortraitUrl(null);
		setGender(null);
		setAge(-1);
		setRegion(null);
		setNewsletterRegistered(false);
		setGamblingRegistered(false);
	}
}
