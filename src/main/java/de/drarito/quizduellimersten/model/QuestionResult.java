/*
 * Keeps the answers given to one question by the team DE, the studio team and the team captain,
 * plus the correct answer index, and turns each stored answer into a marker for true, false or
 * empty. Answers are stored with 0 meaning none and counting from 1 otherwise, while the correct
 * answer counts from 0, so getMarker compares against the correct index plus one. Results sort by
 * question index.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status-Daten zu einer Frage.
 * 
 */
public class QuestionResult implements Serializable, Comparable<QuestionResult> {
	
	/**
	 * Default for the correct answer; since it is -1, no nonzero answer can match it and every
	 * given answer reads as false until the correct index is set.
	 */
	public static final int ANSWER_NOT_SET		= -1;
	
	/**
	 * MARKER_EMPTY also serves as the stored no-answer value for the three answer fields.
	 */
	public static final int MARKER_EMPTY		= 0;
	public static final int MARKER_TRUE			= 1;
	public static final int MARKER_FALSE		= 2;
	public static final int MARKER_PENDING		= 3;
	public static final int MARKER_MISSED		= 4;
	
	// =================================================================================================================
	// Member variables
	// =================================================================================================================
	
	@SerializedName("questionIndex")
	private int mIndex;

	@SerializedName("answerTeamDe")
	private int mAnswerTeamDE;

	@SerializedName("answerStudioTeam")
	private int mAnswerStudioTeam;

	@SerializedName("answerTeamCaptain")
	private int mAnswerTeamCaptain;

	@SerializedName("correctAnswerIndex")
	private int mAnswerCorrect;

	// =================================================================================================================
	// Constructor
	// =================================================================================================================

	/**
	 * Standard-Konstruktor.
	 */
	public QuestionResult() {
		super();

		// An unanswered result: all three answers empty and the correct answer not set; the index
		// stays 0.
		mAnswerTeamDE = MARKER_EMPTY;
		mAnswerStudioTeam = MARKER_EMPTY;
		mAnswerTeamCaptain = MARKER_EMPTY;
		mAnswerCorrect = ANSWER_NOT_SET;
	}

	/**
	 * Konstruktor fuer einen bestimmten Index.
	 */
	public QuestionResult(int index) {
		super();

		mIndex = index;

		mAnswerTeamDE = MARKER_EMPTY;
		mAnswerStudioTeam = MARKER_EMPTY;
		mAnswerTeamCaptain = MARKER_EMPTY;
		mAnswerCorrect = ANSWER_NOT_SET;
	}

	/**
	 * Konstruktor mit allen Werten.
	 */
	public QuestionResult(int index, int answerTeamDE, int answerStudioTeam, int answerTeamCaptain, int answerCorrect) {
		super();

		mIndex = index;

		mAnswerTeamDE = answerTeamDE;
		mAnswerStudioTeam = answerStudioTeam;
		mAnswerTeamCaptain = answerTeamCaptain;
		mAnswerCorrect = answerCorrect;
	}

	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getAnswerTeamDE() {
		return mAnswerTeamDE;
	}

	public void setAnswerTeamDE(int answerTeamDE) {
		mAnswerTeamDE = answerTeamDE;
	}

	public int getAnswerStudioTeam() {
		return mAnswerStudioTeam;
	}

	public void setAnswerStudioTeam(int answerStudioTeam) {
		mAnswerStudioTeam = answerStudioTeam;
	}

	public int getAnswerCorrect() {
		return mAnswerCorrect;
	}

	public void setAnswerCorrect(int answerCorrect) {
		mAnswerCorrect = answerCorrect;
	}

	public int getAnswerTeamCaptain() {
		return mAnswerTeamCaptain;
	}

	public void setAnswerTeamCaptain(int answerTeamCaptain) {
		mAnswerTeamCaptain = answerTeamCaptain;
	}
	
	// =================================================================================================================
	// Marker
	// =================================================================================================================
	
	public int getMarkerTeamDE() {
		return getMarker(getAnswerTeamDE());
	}

	public int getMarkerStudioTeam() {
		// An empty studio answer counts as false once team DE has answered, e.g. team DE 2 and
		// studio 0 gives MARKER_FALSE instead of MARKER_EMPTY.
		if (getMarker(getAnswerStudioTeam()) == MARKER_EMPTY && getMarker(getAnswerTeamDE()) != MARKER_EMPTY) {
			return MARKER_FALSE;
		}
		return getMarker(getAnswerStudioTeam());
	}
	
	public int getMarkerTeamCaptain() {
		return getMarker(getAnswerTeamCaptain());
	}
	
	private int getMarker(int answer) {
		int result;
		
		switch (answer) {
		case MARKER_EMPTY:
			// Markierung nur anzeigen, wenn Antworten zugeordnet wurden.
			result = MARKER_EMPTY;
			break;
		default:
			// Answers count from 1 but the correct index from 0: with correct index 2, answer 3
			// gives MARKER_TRUE and answer 2 gives MARKER_FALSE.
			if (answer == getAnswerCorrect()+1) {
				result = MARKER_TRUE;
			} else {
				result = MARKER_FALSE;
			}
			break;
		}
		
		return result;
	}

	// =================================================================================================================
	// Utilities
	// =================================================================================================================
	
	/**
	 * Implementiert das Comparable - Interface.
	 */
	@Override
	public int compareTo(QuestionResult another) {
		// Ascending by question index, e.g. index 0 before index 5.
		return this.getIndex() - another.getIndex();
	}

	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		// Leaves out the team captain's answer.
		return QuestionResult.class.getSimpleName() + "[index = " + getIndex() + ", teamDE = " + getAnswerTeamDE() + ", studioTeam = " + getAnswerStudioTeam() + ", correct = " + getAnswerCorrect() + "]";
	}

}
