/*
 * Wraps a voting response: a Base64 text in Results that decodes to a serialized EventResult, and
 * a Keys object with up to six string keys under the JSON names 1 to 6. getEventResult turns the
 * text into an EventResult through EventHelper.fromBytes. toString prints that result followed by
 * the key for each round index up to Duel.MAX_ROUNDS.
 */
package de.drarito.quizduellimersten.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.EventHelper;

public class VoteInfo {

    private static final String TAG = VoteInfo.class.getSimpleName();

    // Fields
    @SerializedName("Results")
    private String mResults;

    @SerializedName("Keys")
    private Keys mKeys;


    public String getResults() {
        return mResults;
    }

    public void setResults(String results) {
        mResults = results;
    }

    public Keys getKeys() {
        return mKeys;
    }

    public void setKeys(Keys keys) {
        mKeys = keys;
    }

    public EventResult getEventResult() {
        // Serves as the default when Results is null or empty, or when decoding or the cast
        // throws; in that case the exception is only logged.
        EventResult result = new EventResult(EventType.RESULT_UPDATE);
        if (mResults != null && mResults.length() > 0) {
            try {
                result = (EventResult)EventHelper.fromBytes(Base64.decode(mResults, Base64.DEFAULT));
            } catch (Exception e) {
                LOG.e(TAG, e);
            }
        }
        return result;
    }


    @Override
    public String toString() {
        EventResult eventResult = getEventResult();

        String result = getClass().getSimpleName() + "["
                + "Results: "  + (eventResult != null ? eventResult.toString() : "null") + ", ";

        result += "Keys: [";
        // Loops Duel.MAX_ROUNDS times, calling Keys.get with 0-based indexes; Keys.get returns
        // null past index 5. Null or empty keys print as the text null, and the last entry closes
        // the bracket.
        int len = Duel.MAX_ROUNDS;
        for (int i=0; i<len; i++) {
            String key = getKeys().get(i);
            result += (key != null && key.length() > 0 ? key : "null") + (i < len-1 ? ", " : "]");
        }

        return result;
    }

    public class Keys {

        @SerializedName("1")
        private String mKey1;

        @SerializedName("2")
        private String mKey2;

        @SerializedName("3")
        private String mKey3;

        @SerializedName("4")
        private String mKey4;

        @SerializedName("5")
        private String mKey5;

        @SerializedName("6")
        private String mKey6;

        /**
         * Maps a 0-based index to the key stored under the JSON name one higher, so get(0) reads
         * key "1" and get(5) reads key "6". Any other index returns null.
         */
        public String get(int index) {
            String key = null;
            switch (index) {
                case 0:
                    key = mKey1;
                    break;
                case 1:
                    key = mKey2;
                    break;
                case 2:
                    key = mKey3;
                    break;
                case 3:
                    key = mKey4;
                    break;
                case 4:
                    key = mKey5;
                    break;
                case 5:
                    key = mKey6;
                    break;
            }
            return key;
        }
    }
}
