/*
 * Holds the event kind and duel id shared by every decoded event, keeping the kind as its
 * EventType id string; subclasses copy both from a base that EventMapper builds.
 */
package de.drarito.quizduellimersten.model;

import com.google.gson.annotations.SerializedName;

public class EventBase {

    @SerializedName("type")
    private String mType;
    @SerializedName("duelId")
    private int mDuelId;

    public EventBase(EventType type) {
        setType(type.getId());
    }

    /**
     * Round-trips the type through EventType, so an unrecognised stored id is copied as NONE's id
     * "0".
     */
    public EventBase(EventBase base) {
        setType(base.getType().getId());
        setDuelId(base.getDuelId());
    }

    public EventType getType() {
        return EventType.fromId(mType);
    }

    public void setType(final String type) {
        mType = type;
    }

    public int getDuelId() {
        return mDuelId;
    }

    public void setDuelId(final int duelId) {
        mDuelId = duelId;
    }

    @Override
    public String toString() {
        return EventBase.class.getSimpleName() + "[type = " + getType() + ", duelId = " + getDuelId() + "]";
    }
}
