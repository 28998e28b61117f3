/*
 * Holds the result of a game as one event: an EventBase tagged with EventType.WINNER plus two int
 * fields, the winner and a final state, which Gson fills from JSON. The public constants are the
 * int values those two fields are compared against. toString chains to EventBase's own string, so
 * a log line shows both the base data and the two fields.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

/**
 * Nachricht mit den Informationen zum aktuellen Spielstand.
 * 
 */
public class EventWinner extends EventBase {
	
	/**
	 * The constants form two sets that reuse the same values (WINNER_TEAM_DE and WINNER_STD are
	 * both 0), so a bare int can only be read against the field it came from.
	 */
	public static final int WINNER_TEAM_DE			= 0;
	public static final int WINNER_STUDIO_TEAM		= 1;
	public static final int WINNER_DRAW				= 2;
	public static final int WINNER_BUZZER			= 1;
	public static final int WINNER_STD				= 0;
	public static final int WINNER_FINAL			= 2;
	public static final int WINNER_HALFED			= 3;
	public static final int WINNER_DOUBLED			= 4;
	
	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("winner")
	private int mWinner;
    private int mFinalState;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public EventWinner() {
		super(EventType.WINNER);
	}
	
	/**
	 * Alles-in-einem-Konstruktor.
	 */
	public EventWinner(EventBase event) {
		// Only the given event reaches the EventBase constructor; winner and final state stay at
		// their int default 0.
		super(event);
	}

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public int getWinner() {
		return mWinner;
	}

	public void setWinner(int winner) {
		mWinner = winner;
	}

    public int getFinalState() {
        return mFinalState;
    }

    public void setFinalState(int finalState) {
        mFinalState = finalState;
    }

	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		return EventWinner.class.getSimpleName() + "[" + super.toString() + ", winner = " + getWinner() + ", final = " + getFinalState() + "]";
	}

}
