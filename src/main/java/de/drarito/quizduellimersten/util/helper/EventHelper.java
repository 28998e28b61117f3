/*
 * Turns raw event data, as JSON or bytes, into the EventBase subclass for its type, and classifies
 * event types. Both decoders read a base event first only to learn its type, then decode the same
 * input again into the matching subclass; types without a case keep the base event. The three
 * predicates answer per-type questions from fixed switch lists.
 */
package de.drarito.quizduellimersten.util.helper;

import com.google.gson.Gson;

import de.drarito.quizduellimersten.model.EventBase;
import de.drarito.quizduellimersten.model.EventCandidates;
import de.drarito.quizduellimersten.model.EventChooseCategory;
import de.drarito.quizduellimersten.model.EventHint;
import de.drarito.quizduellimersten.model.EventJackpot;
import de.drarito.quizduellimersten.model.EventMapper;
import de.drarito.quizduellimersten.model.EventNextShow;
import de.drarito.quizduellimersten.model.EventReconnect;
import de.drarito.quizduellimersten.model.EventResult;
import de.drarito.quizduellimersten.model.EventRound;
import de.drarito.quizduellimersten.model.EventType;
import de.drarito.quizduellimersten.model.EventWinner;

public class EventHelper
{
    @Deprecated
    public static EventBase fromJson(String json)
    {
        Gson gson = new Gson();

        EventBase event = gson.fromJson(json, EventBase.class);
        // getType() must not return null here, since switching on a null enum throws
        // NullPointerException.
        switch (event.getType())
        {
            case COUNTDOWN:
            case DUEL_END:
                event =  gson.fromJson(json, EventNextShow.class);
                break;

            case CANDIDATES:
                event =  gson.fromJson(json, EventCandidates.class);
                break;

            case CHOOSE_CATEGORY:
                event =  gson.fromJson(json, EventChooseCategory.class);
                break;

            case ROUND:
                event =  gson.fromJson(json, EventRound.class);
                break;

            // RESULT and RESULT_UPDATE share EventResult, so the type is set from the case that
            // matched; JACKPOT and JACKPOT_UPDATE below do the same with EventJackpot.
            case RESULT:
                event =  gson.fromJson(json, EventResult.class);
                event.setType(EventType.RESULT.getId());
                break;

            case RESULT_UPDATE:
                event =  gson.fromJson(json, EventResult.class);
                event.setType(EventType.RESULT_UPDATE.getId());
                break;

            case WINNER:
                event =  gson.fromJson(json, EventWinner.class);
                break;

            case JACKPOT:
                event =  gson.fromJson(json, EventJackpot.class);
                event.setType(EventType.JACKPOT.getId());
                break;

            case JACKPOT_UPDATE:
                event =  gson.fromJson(json, EventJackpot.class);
                event.setType(EventType.JACKPOT_UPDATE.getId());
                break;

            case HINT:
                event =  gson.fromJson(json, EventHint.class);
                break;

            case RECONNECT:
                event =  gson.fromJson(json, EventReconnect.class);
                break;
        }

        return event;
    }

    /**
     * Unlike fromJson, this also handles TEAM_CAPTAIN and FINALE, and paired types such as RESULT
     * and RESULT_UPDATE go through one mapper call with no type reset here.
     */
    public static EventBase fromBytes(byte[] data)
    {
        EventBase event = EventMapper.getBaseEvent(data);
        switch (event.getType())
        {
            case COUNTDOWN:
            case DUEL_END:
                event =  EventMapper.getNextShowEvent(data);
                break;

            case CANDIDATES:
                event =  EventMapper.getCandidatesEvent(data);
                break;

            case CHOOSE_CATEGORY:
                event =  EventMapper.getChooseCategoryEvent(data);
                break;

            case ROUND:
                event =  EventMapper.getRoundEvent(data);
                break;

            case RESULT:
            case RESULT_UPDATE:
                event =  EventMapper.getResultEvent(data);
                break;

            case WINNER:
                event =  EventMapper.getWinnerEvent(data);
                break;

            case JACKPOT:
            case JACKPOT_UPDATE:
                event =  EventMapper.getJackpotEvent(data);
                break;

            case HINT:
                event =  EventMapper.getHintEvent(data);
                break;

            case RECONNECT:
                event = EventMapper.getReconnectEvent(data);
                break;

            case TEAM_CAPTAIN:
                event = EventMapper.getTeamCaptainEvent(data);
                break;

            case FINALE:
                event = EventMapper.getFinaleEvent(data);
                break;
        }

        return event;
    }

    /**
     * Defaults to true, so any type not listed, including ones added to EventType later, counts as
     * needing a duel.
     */
    public static boolean isDuelRequired(EventType type)
    {
        boolean result = true;
        switch (type)
        {
            case COUNTDOWN:
            case DUEL_END:
            case JACKPOT:
            case JACKPOT_UPDATE:
            case HINT:
            case RECONNECT:
            case NONE:
                result = false;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Only CHOOSE_CATEGORY and ROUND return true; every other type, NONE included, falls to the
     * default.
     */
    public static boolean isGameRelevant(EventType type)
    {
        boolean result = false;
        switch (type)
        {
            case CHOOSE_CATEGORY:
            case ROUND:
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Selects the same two types as isGameRelevant but keeps its own list, so changing one does
     * not change the other.
     */
    public static boolean hasElapsedEventTime(EventType type)
    {
        boolean result = false;
        switch (type)
        {
            case CHOOSE_CATEGORY:
            case ROUND:
                result = true;
                break;

            default:
                break;
        }
        return result;
    }
}
