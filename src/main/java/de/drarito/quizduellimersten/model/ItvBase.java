/*
 * Carries the status code and status message shared by the JSON messages, under the keys
 * statusCode and statusMessage. ItvData, ItvImage, ItvToken and ItvUser extend it, so each of them
 * has these two status fields alongside its own.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import de.drarito.quizduellimersten.web.ItvService;

/**
 * Standard-Elemente in jeder der über http/json ausgetauschten Nachrichten.
 * 
 */
public class ItvBase {

	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("statusCode")
	private int mStatusCode;

	@SerializedName("statusMessage")
	private String mStatusMessage;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public ItvBase() {
        // A fresh message starts as successful with an empty, not null, message. When Gson builds
        // an object through a no-argument constructor, these values stay unless the JSON holds the
        // keys.
        mStatusCode = ItvService.STATUS_CODE_OK;
        mStatusMessage = "";
	}

	/**
	 * Alles-in-einem-Konstruktor.
	 */
	public ItvBase(int statusCode, String statusMessage) {
        // Stores both values as given; a null message is kept as null.
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
	}

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		mStatusMessage = statusMessage;
	}
	
	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		return ItvBase.class.getSimpleName() + "[StatusCode = " + getStatusCode() + ", StatusMessage = " + getStatusMessage() + "]";
	}
}
