/*
 * Holds user account data in two forms: one identified by a FEO user id and FEO TV token, the
 * other by username and password, each with a receipt string. Every constructor shown sets the
 * client field to CLIENT_ANDROID. Fields no constructor sets, such as the user token and portrait
 * URL, stay null until a setter or Gson fills them, and toString hides the password.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

/**
 * Das komplette User POJO.
 * 
 */
public class ItvUser extends ItvBase {
	
	// =================================================================================================================
	// Member variables
	// =================================================================================================================

	private static final int CLIENT_IOS				= 0;
	private static final int CLIENT_ANDROID			= 1;

	/**
	 * Stays 0 unless the FEO constructor, the setter or the Id key sets it.
	 */
	@SerializedName("Id")
	private long mFeoUserId;
	
	@SerializedName("Token")
	private String mFeoTvToken;

	@SerializedName("Name")
	private String mUsername;
	
	@SerializedName("Password")
	private String mPassword;

	@SerializedName("UserToken")
	private String mUserToken;
    
	@SerializedName("Image")
    private String mPortraitUrl;
    
    @SerializedName("Client")
    private int mClient;

    @SerializedName("Receipt")
    private String mReceipt;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public ItvUser() {
		super();

        // Marks the client as Android; Gson also runs this constructor, so a parsed user without a
        // Client key still reports CLIENT_ANDROID.
        mClient = CLIENT_ANDROID;
	}

    /**
     * FEO - Konstruktor.
     */
    public ItvUser(long feoUserId, String feoTvToken, String receipt) {
        // Leaves username and password null, so a user made this way carries only the FEO id, FEO
        // token and receipt.
        super();

        mFeoUserId = feoUserId;
        mFeoTvToken = feoTvToken;
        mReceipt = receipt;

        mClient = CLIENT_ANDROID;
    }

    /**
     * ITV - Konstruktor.
     */
    public ItvUser(String username, String password, String receipt) {
        // Leaves the FEO id at 0 and the FEO token null.
        super();

        mUsername = username;
        mPassword = password;
        mReceipt = receipt;

        mClient = CLIENT_ANDROID;
    }

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public long getFeoUserId() {
		return mFeoUserId;
	}

	public void setFeoUserId(long feoUserId) {
		mFeoUserId = feoUserId;
	}

	public String getFeoTvToken() {
		return mFeoTvToken;
	}

	public void setFeoTvToken(String feoTvToken) {
		mFeoTvToken = feoTvToken;
	}
	
	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getPortraitUrl() {
        return mPortraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        mPortraitUrl = portraitUrl;
    }

    public int getClient() {
        return mClient;
    }

    /**
     * Takes any int; no check ties it to the two client constants.
     */
    public void setClient(int client) {
        mClient = client;
    }

    public String getReceipt() {
        return mReceipt;
    }

    public void setReceipt(String receipt) {
        mReceipt = receipt;
    }

    // =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
        // Passwort maskiert, damit es nicht in Logs landet
        return getClass().getSimpleName() + "[FeoUserId = " + getFeoUserId() + ", FeoTvToken = " + getFeoTvToken() + ", Username = " + getUsername() + ", Password = " + (getPassword() != null ? "***" : null) + ", UserToken = " + getUserToken() + ", PortraitUrl = " + getPortraitUrl() + ", Client = " + getClient() + ", Receipt = " + getReceipt() + "]";
	}
}
