/*
 * Lists the event kinds with the string ids that EventMapper and EventBase store. Plain kinds use
 * decimal strings, while the update, reconnect and logout kinds use letters that
 * EventMapper.getType picks when bit 7 of the type byte is set.
 */
package de.drarito.quizduellimersten.model;

public enum EventType {

    /**
     * None
     */
    NONE("0"),
    /**
     * SPLASH
     */
    SPLASH("11"),
    /**
     * COUNTDOWN
     */
    COUNTDOWN("1"),
    /**
     * DUEL_START
     */
    DUEL_START("2"),
    /**
     * DUEL_END
     */
    DUEL_END("10"),
    /**
     * CANDIDATES
     */
    CANDIDATES("3"),
    /**
     * TEAM_CAPTAIN
     */
    TEAM_CAPTAIN("12"),
    /**
     * CHOOSE_CATEGORY
     */
    CHOOSE_CATEGORY("6"),
    /**
     * ROUND
     */
    ROUND("5"),
    /**
     * RESULT
     */
    RESULT("9"),
    /**
     * RESULT_UPDATE
     */
    RESULT_UPDATE("b"),

    /**
     * WINNER
     */
    WINNER("7"),
    /**
     * JACKPOT
     */
    JACKPOT("4"),
    /**
     * JACKPOT_UPDATE
     */
    JACKPOT_UPDATE("a"),
    /**
     * HINT
     */
    HINT("8"),
    /**
     * FINALE
     */
    FINALE("13"),

    /**
     * RECONNECT
     */
    RECONNECT("c"),

    LOGOUT("g");

    private String id;

    EventType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Lower-cases the given id before a linear scan, so "A" matches JACKPOT_UPDATE; an id with no
     * match gives NONE, and a null id throws NullPointerException.
     */
    public static EventType fromId(final String id) {
        for (EventType type : EventType.values()) {
            if (type.getId().equals(id.toLowerCase())) {
                return type;
            }
        }
        return EventType.NONE;
    }
}
