/*
 * Carries one result index, read by EventMapper.getResultEvent as a big-endian int from offsets 3
 * to 7. toString shows only that index, not the type or duel id.
 */
package de.drarito.quizduellimersten.model;

import java.io.Serializable;

public class EventResult extends EventBase implements Serializable {

    private int mResultIndex;

    public EventResult(EventType eventType) {
        super(eventType);
    }

    public EventResult(EventBase base) {
        super(base);
    }

    public int getResultIndex() {
        return mResultIndex;
    }

    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    @Override
    public String toString() {
        return "EventResult{" +
                "resultIndex=" + mResultIndex +
                '}';
    }
}
