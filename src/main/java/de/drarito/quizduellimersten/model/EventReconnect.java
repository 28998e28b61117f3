/*
 * Carries a delay in seconds that EventMapper.getReconnectEvent reads from the single byte after
 * the type, leaving the duel id 0; its Gson name "DelaySeconds" is capitalised.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventReconnect extends EventBase {

    @SerializedName("DelaySeconds")
    private int mDelaySeconds;

    public EventReconnect(EventBase base) {
        super(base);
    }

    public int getDelaySeconds() {
        return mDelaySeconds;
    }

    public void setDelaySeconds(final int seconds) {
        mDelaySeconds = seconds;
    }

    @Override
    public String toString() {
        return EventReconnect.class.getSimpleName() + "[" + super.toString() + ", delaySeconds = " + getDelaySeconds() + "]";
    }
}
