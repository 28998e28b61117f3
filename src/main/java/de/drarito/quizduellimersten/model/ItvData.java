/*
 * Holds a user profile mapped to and from JSON: user token, gender flag, age, region id, e-mail
 * and two opt-in flags, each under a capitalised JSON key. It inherits the status code and message
 * from ItvBase, whose no-argument constructor sets them to the OK defaults when this class is
 * created. toString lists only the profile fields, not the inherited status.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

/**
 * Nachricht mit den Nutzerdaten.
 * 
 */
public class ItvData extends ItvBase {

	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("UserToken")
	private String mUserToken;

	/**
	 * Gender is a boolean, so false stands for any value that is not male, including a missing
	 * key.
	 */
	@SerializedName("Male")
	private boolean mIsMale;

	@SerializedName("Age")
	private int mAge;

	/**
	 * The JSON key is State while the Java side calls it a region id; renaming either breaks the
	 * mapping with the server.
	 */
	@SerializedName("State")
	private int mRegionId;
	
	@SerializedName("Mail")
	private String mEmail;
	
	/**
	 * Both flags default to false when the JSON omits them, since Gson leaves the primitive
	 * default in place.
	 */
	@SerializedName("Newsletter")
	private boolean mIsNewsletterRegistered;
	
	@SerializedName("TakePart")
	private boolean mIsGamblingRegistered;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public ItvData() {
		super();
	}

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================
	
	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public boolean isMale() {
		return mIsMale;
	}

	public void setMale(boolean isMale) {
		mIsMale = isMale;
	}

	public int getAge() {
		return mAge;
	}

	public void setAge(int age) {
		mAge = age;
	}
	
	public int getRegionId() {
		return mRegionId;
	}

	public void setRegionId(int regionId) {
		mRegionId = regionId;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public boolean isNewsletterRegistered() {
		return mIsNewsletterRegistered;
	}

    public void setNewsletterRegistered(boolean isNewsletterRegistered) {
		mIsNewsletterRegistered = isNewsletterRegistered;
	}

    public boolean isGamblingRegistered() {
        return mIsGamblingRegistered;
    }

	public void setGamblingRegistered(boolean isGamblingRegistered) {
		mIsGamblingRegistered = isGamblingRegistered;
	}

	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		// Uses getClass() rather than ItvData.class, so a subclass prints its own name here.
		return getClass().getSimpleName() + "[UserToken = " + getUserToken() + ", IsMale = " + isMale() + ", Age = " + getAge() + ", RegionId = " + getRegionId() + ", Email = " + getEmail() + ", IsNewsletter = " + isNewsletterRegistered() + ", IsGamblingRegistered = " + isGamblingRegistered() + "]";
	}
}
