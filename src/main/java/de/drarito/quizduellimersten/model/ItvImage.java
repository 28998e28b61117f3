/*
 * Pairs a user token with an image URL for the duel image message, on top of the ItvBase status
 * fields. The token is set when the object is made; the URL is filled by setUrl or by Gson from
 * the Url key.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

/**
 * Nachricht fuer das Duell - Bild.
 * 
 */
public class ItvImage extends ItvBase {

	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("UserToken")
	private String mUserToken;
	
	@SerializedName("Url")
	private String mUrl;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public ItvImage(String userToken) {
		// super() sets the OK status and empty message before the token is stored; the URL stays
		// null until set.
		super();
        mUserToken = userToken;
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

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		// Prints only token and URL, not the inherited status fields.
		return getClass().getSimpleName() + "[UserToken = " + getUserToken() + ", Url = " + getUrl() + "]";
	}
}
