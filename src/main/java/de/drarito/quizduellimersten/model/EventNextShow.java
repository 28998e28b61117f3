/*
 * Carries the time of the next show as a long, which EventMapper.getNextShowEvent reads from
 * offsets 3 to 9 after the type and duel id.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventNextShow extends EventBase {

    @SerializedName("nextShowTimestamp")
    private long mNextShowTimestamp;

    public EventNextShow(EventType type) {
        super(type);
    }

    public EventNextShow(EventBase base) {
        super(base);
    }

    public long getNextShowTimestamp() {
        return mNextShowTimestamp;
    }

    public void setNextShowTimestamp(final long timestamp) {
        mNextShowTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return EventNextShow.class.getSimpleName() + "[" + super.toString() +", nextShowTimestamp = " + getNextShowTimestamp() + "]";
    }
}
