/*
 * Holds one quiz question with its id, position, text, an optional image string and an array of
 * Answer objects, all filled by Gson. Questions sort by position through compareTo, and sort()
 * puts the answers in order by their own positions. Answer is the nested value type also built by
 * LastAnswerModel.getAnswers.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Fragen-/Antwort-POJO.
 * 
 */
public class Question implements Comparable<Question> {

	// =================================================================================================================
	// Member variables
	// =================================================================================================================

	@SerializedName("id")
	private int mId;

	/**
	 * The JSON key is position, exposed in Java as the index used for ordering.
	 */
	@SerializedName("position")
	private int mIndex;

	/**
	 * Starts as an empty string; Gson calls the implicit no-argument constructor, so this default
	 * stays when the text key is absent.
	 */
	@SerializedName("text")
	private String mText = "";
	
	@SerializedName("image64")
	private String mImageStr = "";

	/**
	 * Sized by Duel.MAX_ANSWERS, but every slot is null until setAnswers or Gson replaces the
	 * array.
	 */
	@SerializedName("answers")
	private Answer[] mAnswers = new Answer[Duel.MAX_ANSWERS];
	
	// =================================================================================================================
	// Getter / setter
	// =================================================================================================================

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
	
	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}
	
	public String getImageStr() {
		return mImageStr;
	}

	public void setImageStr(String imageStr) {
		mImageStr = imageStr;
	}

	public Answer[] getAnswers() {
		return mAnswers;
	}

	public void setAnswers(Answer[] answers) {
		mAnswers = answers;
	}
	
	public boolean hasImage() {
        // Treats null, an empty string and the text "null" in any letter case as no image, e.g.
        // "NULL" gives false.
        return this.getImageStr() != null && this.getImageStr().length() > 0 && !this.getImageStr().equalsIgnoreCase("null");
	}

	// =================================================================================================================
	// Utilities
	// =================================================================================================================

	/**
	 * Antworten sortieren.
	 */
	public void sort() {
		// Orders answers ascending by position in place; every slot must hold an Answer, since
		// comparing a null slot throws NullPointerException.
		Arrays.sort(mAnswers);
	}

	/**
	 * Implementiert das Comparable - Interface.
	 */
	@Override
	public int compareTo(Question another) {
		// Sorts ascending by position: a question at 1 comes before one at 4, since 1 - 4 = -3.
		return this.getIndex() - another.getIndex();
	}

	// =================================================================================================================
	// toString()
	// =================================================================================================================

	@Override
	public String toString() {
		// The image string is cut to its first six characters plus "..." to keep log lines short;
		// strings of six or fewer characters print as nothing.
		String result = "" + getClass().getSimpleName() + "[id = " + getId() + ", index = " + getIndex() + ", text = " + getText() + ", pic = " + (getImageStr() != null && getImageStr().length() > 6 ? getImageStr().substring(0, 6) + "..." : "") + ", ";

		// Each answer is followed by a comma, except the last one, which closes the bracket.
		for (int i = 0; i < getAnswers().length; i++) {
			result += "" + getAnswers()[i].toString() + (i < getAnswers().length-1 ? ", " : "]");
		}
		return result;
	}

	// =================================================================================================================
	// Nested classes
	// =================================================================================================================

	/**
	 * Antwortmoeglichkeit einer Frage.
	 */
	public static class Answer implements Comparable<Answer> {

        @SerializedName("text")
		private String mText;

		@SerializedName("position")
		private int mIndex;

		/**
		 * Standard-Konstruktor.
		 */
		public Answer() {
            // Text starts empty while the index stays 0, a position that LastAnswerModel never
            // assigns since it uses 1 to 4.
            this.mText = "";
		}

		/**
		 * Konstruktor. Speichert die uebergebenen Daten.
		 */
		public Answer(int index, String text) {
			this.mIndex = index;
			this.mText = text;
		}

		/**
		 * Gibt den Index der Antwort zurueck 
		 */
		public int getIndex() {
			return this.mIndex;
		}

		/**
		 * @param index - Index der Antwort
		 */
		public void setIndex(int index) {
			this.mIndex = index;
		}

		/**
		 * Antwort-Text.
		 */
		public String getText() {
			return this.mText;
		}

		/**
		 * Antwort-Text.
		 */
		public void setText(String text) {
			this.mText = text;
		}

		/**
		 * Implementiert das Comparable - Interface.
		 */
		@Override
		public int compareTo(Answer another) {
			// Same ordering rule as Question.compareTo, so sort() yields positions 1, 2, 3, 4
			// regardless of JSON order.
			return this.getIndex() - another.getIndex();
		}
		
		@Override
		public String toString() {
			return getClass().getSimpleName() + "[index = " + getIndex() + ", text = " + getText() + "]";
		}
	}

}
