/*
 * Decodes binary event messages into the typed event classes. Byte 0 selects the EventType through
 * getType; getBaseEvent reads it and usually a duel id, and each public decoder copies that base
 * into its subclass and reads its own fields at fixed offsets. The caller must pick the decoder
 * that matches byte 0, and must pass arrays long enough for those offsets, since only getBaseEvent
 * and getHintEvent look at the length.
 */
package de.drarito.quizduellimersten.model;

import android.util.Base64;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.ByteHelper;

public class EventMapper {

    private static final String TAG = EventMapper.class.getSimpleName();

    /**
     * Every decoded jackpot amount is multiplied by this; a raw 250 yields 25000.
     */
    private static final int JACKPOT_MULTIPLIER = 100;

    // Event byte id's
    private static final int TYPE_JACKPOT = 0x01;
    private static final int TYPE_RECONNECT = 0x03;
    private static final int TYPE_RESULT = 0x02;
    private static final int TYPE_WINNER = 0x07;

    /**
     * Bits 0 - 6 hold the type id; with bit 7 set, some ids map to the update events.
     */
    private static EventType getType(final byte typeByte) {
        EventType type = EventType.NONE;
        try {
            boolean isUpdate = ByteHelper.isBitSet(typeByte, 7);
            int id = ByteHelper.toByte(new byte[] {0, 1, 1, 1, 1, 1, 1, 1}) & typeByte;
            // Without the update bit, or for an id the switch does not list, the decimal string is
            // used as is: 5 gives "5" (ROUND) and 12 gives "12" (TEAM_CAPTAIN).
            String typeId = id + "";
            // With bit 7 set, id 1 becomes JACKPOT_UPDATE ("a") instead of COUNTDOWN ("1"), and id
            // 7 becomes LOGOUT ("g") instead of WINNER ("7").
            if (isUpdate) {
                switch (id) {
                    case TYPE_JACKPOT:
                        typeId = EventType.JACKPOT_UPDATE.getId();
                        break;
                    case TYPE_RECONNECT:
                        typeId = EventType.RECONNECT.getId();
                        break;
                    case TYPE_RESULT:
                        typeId = EventType.RESULT_UPDATE.getId();
                        break;
                    case TYPE_WINNER:
                        typeId = EventType.LOGOUT.getId();
                        break;
                }
            }
            type = EventType.fromId(typeId);
        } catch (Exception e) {
            LOG.e(TAG, e);
        }
        return type;
    }

    private static int getDuelId(final byte data[]) {
        return ByteHelper.toInt(data);

    }

    private static long getTimestamp(final byte[] data) {
        return ByteHelper.toLong(data);
    }

    public static EventBase getBaseEvent(final byte[] data) {
        return getBaseEvent(data, true);
    }

    /**
     * Offsets 1 to 3 hold the duel id, which is why the typed decoders start at offset 3;
     * hasDuelId false, or two bytes or fewer, leaves the duel id 0.
     */
    public static EventBase getBaseEvent(final byte[] data, final boolean hasDuelId) {
        EventBase eventBase = new EventBase(getType(data[0]));
        eventBase.setDuelId(hasDuelId && data.length > 2 ? getDuelId(ByteHelper.getBytes(data, 1, 3)) : 0);
        return eventBase;
    }

    public static EventNextShow getNextShowEvent(final byte[] data) {
        EventNextShow eventNextShow = new EventNextShow(getBaseEvent(data));
        eventNextShow.setNextShowTimestamp(getTimestamp(ByteHelper.getBytes(data, 3, 9)));
        return eventNextShow;
    }

    public static EventCandidates getCandidatesEvent(final byte[] data) {
        EventCandidates eventCandidates = new EventCandidates(getBaseEvent(data));
        // The round is the signed byte at offset 3, so raw values above 127 become negative.
        eventCandidates.setRound(data[3]);
        eventCandidates.setJackpot(ByteHelper.toInt(ByteHelper.getBytes(data, 4, 6)) * JACKPOT_MULTIPLIER);
        return eventCandidates;
    }

    public static EventTeamCaptain getTeamCaptainEvent(final byte[] data){
        EventTeamCaptain teamCaptain = new EventTeamCaptain(getBaseEvent(data));
        teamCaptain.setRound(data[3]);
        teamCaptain.setJackpot(ByteHelper.toInt(ByteHelper.getBytes(data, 4, 6)) * JACKPOT_MULTIPLIER);
        return teamCaptain;
    }

    public static EventChooseCategory getChooseCategoryEvent(final byte[] data) {
        EventChooseCategory eventCategory = new EventChooseCategory(getBaseEvent(data));
        eventCategory.setMaxDelay(ByteHelper.toLong(ByteHelper.getBytes(data, 3, 5)));
        eventCategory.setCurrentUsers(ByteHelper.toInt(ByteHelper.getBytes(data, 5, 8)));
        eventCategory.setElapsedEventTime(ByteHelper.toLong(ByteHelper.getBytes(data, 8, 11)));
        eventCategory.setRoundId(ByteHelper.toInt(ByteHelper.getBytes(data, 11, 14)));
        // The flags byte follows the four numeric fields at offset 14, so data must hold at least
        // 15 bytes.
        byte flags = data[14];
        boolean[] riskFlags = {ByteHelper.isBitSet(flags, 7), ByteHelper.isBitSet(flags, 6), ByteHelper.isBitSet(flags, 5)};
        eventCategory.setRiskFlags(riskFlags);
        return eventCategory;
    }

    public static EventRound getRoundEvent(final byte[] data) {
        // Shares the layout of getChooseCategoryEvent except that offsets 11 to 14 hold a round
        // category id; reading data[14] first makes a short array fail before any event is built.
        byte flags = data[14];
        EventRound eventRound = new EventRound(getBaseEvent(data));
        eventRound.setMaxDelay(ByteHelper.toLong(ByteHelper.getBytes(data, 3, 5)));
        eventRound.setCurrentUsers(ByteHelper.toInt(ByteHelper.getBytes(data, 5, 8)));
        eventRound.setElapsedEventTime(ByteHelper.toLong(ByteHelper.getBytes(data, 8, 11)));
        eventRound.setRoundCatId(ByteHelper.toInt(ByteHelper.getBytes(data, 11, 14)));
        eventRound.setRisk(ByteHelper.isBitSet(flags, 7));
        eventRound.setTeamDE(ByteHelper.isBitSet(flags, 6));
        // Everything after offset 14 is the key, kept as Base64 text; with Base64.DEFAULT that
        // text includes line breaks.
        eventRound.setKey(Base64.encodeToString(ByteHelper.getBytes(data, 15), Base64.DEFAULT));
        return eventRound;
    }

    public static EventResult getResultEvent(final byte[] data) {
        EventResult eventResult = new EventResult(getBaseEvent(data));
        // Unlike the other numeric fields, the result index uses toIntFromBigEndian over offsets 3
        // to 7.
        int resultIndex = ByteHelper.toIntFromBigEndian(ByteHelper.getBytes(data, 3, 7));
        LOG.d("result " + resultIndex);
        eventResult.setResultIndex(resultIndex);
        return eventResult;
    }

    public static EventJackpot getJackpotEvent(final byte[] data) {
        // No duel id: both amounts follow byte 0 directly.
        EventJackpot eventJackpot = new EventJackpot(getBaseEvent(data, false));
        eventJackpot.setJackpotStudioTeam(ByteHelper.toInt(ByteHelper.getBytes(data, 1, 3)) * JACKPOT_MULTIPLIER);
        eventJackpot.setJackpotTeamDE(ByteHelper.toInt(ByteHelper.getBytes(data, 3, 5)) * JACKPOT_MULTIPLIER);
        return eventJackpot;
    }

    public static EventWinner getWinnerEvent(final byte[] data) {
        EventWinner eventWinner = new EventWinner(getBaseEvent(data));
        eventWinner.setWinner(data[3]);
        eventWinner.setFinalState(data[4]);
        return eventWinner;
    }

    public static EventHint getHintEvent(final byte[] data) {
        EventHint eventHint = new EventHint(getBaseEvent(data, false));
        eventHint.setInfo(data[1]);
        try {
            if (eventHint.getInfo() == EventHint.INFO_CUSTOM) {
                // Byte 2 gives the title length and the message takes the rest: a length of 5 puts
                // the title at offsets 3 to 8 and the message from 8 on. A length byte of zero or
                // above 127 (negative as a Java byte) skips both texts.
                int titleLen = data[2];
                if (titleLen > 0 && data.length > 3) {
                    // Uses the platform default charset. Both setters run only after both slices
                    // succeed, so a bad length leaves title and message null while the hint is
                    // still returned.
                    String title = new String(ByteHelper.getBytes(data, 3, titleLen + 3));
                    String message = new String(ByteHelper.getBytes(data, titleLen + 3));
                    eventHint.setTitle(title);
                    eventHint.setMessage(message);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.e(TAG, e);
        }

        return eventHint;
    }

    public static EventReconnect getReconnectEvent(final byte[] data) {
        EventReconnect eventReconnect = new EventReconnect(getBaseEvent(data, false));
        eventReconnect.setDelaySeconds(ByteHelper.toInt(new byte[] {data[1]}));
        return eventReconnect;
    }

    public static EventFinale getFinaleEvent(final byte[] data) {
        EventFinale eventFinale = new EventFinale(getBaseEvent(data));
        eventFinale.setJackpotStudioTeam(ByteHelper.toInt(ByteHelper.getBytes(data, 3, 5)) * JACKPOT_MULTIPLIER);
        eventFinale.setJackpotTeamDE(ByteHelper.toInt(ByteHelper.getBytes(data, 5, 7)) * JACKPOT_MULTIPLIER);
        eventFinale.setStudioTeamMemberId(ByteHelper.toInt(ByteHelper.getBytes(data, 7, 11)));
        return eventFinale;
    }

}
