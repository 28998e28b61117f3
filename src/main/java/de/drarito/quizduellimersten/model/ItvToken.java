/*
 * Carries a voting token and its checksum as two strings, read by Gson from the VotingToken and
 * Checksum keys, alongside the status fields of ItvBase. Nothing here checks the checksum against
 * the token; the class only stores both.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

/**
 * Nachricht mit Voting-Token und Pruefsumme.
 * 
 */
public class ItvToken extends ItvBase {

	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("VotingToken")
	private String mVotingToken;
	
	/**
	 * The JSON key is Checksum, while the Java name adds Voting; both strings stay null when the
	 * response omits them.
	 */
	@SerializedName("Checksum")
	private String mVotingChecksum;
	
	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public ItvToken() {
		super();
	}

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public String getVotingToken() {
		return mVotingToken;
	}

	public void setVotingToken(String votingToken) {
		mVotingToken = votingToken;
	}

	public String getVotingChecksum() {
		return mVotingChecksum;
	}

	public void setVotingChecksum(String votingChecksum) {
		mVotingChecksum = votingChecksum;
	}

    // =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
	    // Leaves out the inherited status code and message.
	    return getClass().getSimpleName() + "[VotingToken = " + getVotingToken() + ", VotingChecksum = " + getVotingChecksum() + "]";
	}
}
