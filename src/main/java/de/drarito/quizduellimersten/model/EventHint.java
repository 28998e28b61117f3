/*
 * Carries a status notice: an info code from the INFO_ constants and, for custom notices, a title
 * and message. EventMapper.getHintEvent builds it without a duel id, so getDuelId stays 0.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventHint extends EventBase {

    /**
     * EventMapper reads text only for INFO_CUSTOM; for the other codes title and message stay
     * null.
     */
    public static final int INFO_CUSTOM = 0;
    public static final int INFO_TECHNICAL_ERROR = 1;
    public static final int INFO_NO_CONNECTION = 2;
    public static final int INFO_BREAK = 3;
    public static final int INFO_CLOSED = 4;
    public static final int INFO_GET_READY = 5;
    public static final int INFO_END_OF_SEASON = 6;
    public static final int INFO_FINAL = 7;

    @SerializedName("info")
    private int mInfo;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("message")
    private String mMessage;

    public EventHint() {
        super(EventType.HINT);
    }

    public EventHint(EventBase base) {
        super(base);
    }

    public int getInfo() {
        return mInfo;
    }

    public void setInfo(final int info) {
        mInfo = info;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(final String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return EventHint.class.getSimpleName() + "[" + super.toString() + ", info = " + getInfo() + ", title = " + getTitle() + ", message = " + getMessage() + "]";
    }
}
