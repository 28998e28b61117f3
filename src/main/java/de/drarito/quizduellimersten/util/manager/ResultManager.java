/*
 * Persists per-duel quiz progress in AppSettings as JSON strings and string lists. The user's
 * answers are stored under "user.result" plus the duel id, round keys under "round.keys" plus the
 * duel id, and a single last event result for all duels under "last.result". Readers fall back to
 * fresh default objects when nothing is stored. Writers read the current value, change it and
 * store all of it back.
 */
package de.drarito.quizduellimersten.util.manager;

import android.content.Context;

import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.model.UserResult;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.LOG;

import java.util.List;

public class ResultManager
{
    private static ResultManager sInstance;

    public static ResultManager getInstance ()
    {
        if ( sInstance == null )
        {
            sInstance = new ResultManager ();
        }

        return sInstance;
    }

    public UserResult getUserResult ( Context context, int duelId )
    {
        UserResult result = new UserResult ( duelId );
        String json = AppSettings.getString ( context, "user.result" + duelId, null );

        if ( json != null )
        {
            result = UserResult.fromJson ( json );
        }

        return result;
    }

    /**
     * Only one result is kept for all duels, so a stored result for another duel is replaced by an
     * empty model. For example, a stored result for duel 7 requested as duel 9 gives a new
     * ResultModel.
     */
    public ResultModel getLastKnownEventResult ( Context context, int duelId )
    {
        ResultModel result = new ResultModel ();
        String json = AppSettings.getString ( context, "last.result", null );

        if ( json != null )
        {
            result = ResultModel.fromJson ( json );

            LOG.d ( result.toString () );
        }

        if ( result.getDuellId () != duelId )
        {
            result = new ResultModel ();
        }

        return result;
    }

    public void setLastKnownResult ( Context context, ResultModel result )
    {
        AppSettings.setString ( context, "last.result", result.toJson () );
    }

    /**
     * Returns null for round 0 or below, for rounds past the end of the stored list, and for
     * rounds that setRoundKey padded with null.
     */
    public String getRoundKey ( Context context, int duelId, int round )
    {
        List<String> keys = AppSettings.getStringList ( context, "round.keys" + duelId );
        String key = null;

        // Rounds are 1-based
        if ( round > 0 && keys.size () >= round )
        {
            key = keys.get ( round - 1 );
        }

        return key;
    }

    /**
     * round must be at least 1: for 0 the loop is skipped and set at index -1 throws. For round 3
     * on an empty list, the stored list becomes [null, null, key].
     */
    public void setRoundKey ( Context context, int duelId, int round, String key )
    {
        List<String> roundKeys = AppSettings.getStringList ( context, "round.keys" + duelId );

        // Rounds not stored yet are filled with null, so the key always lands at round - 1.
        while ( roundKeys.size () < round )
        {
            roundKeys.add ( null );
        }
        roundKeys.set ( round - 1, key );

        AppSettings.setStringList ( context, "round.keys" + duelId, roundKeys );
    }

    public void setUserAnswer ( Context context, int duelId, int round, int index, int answer )
    {
        UserResult result = getUserResult ( context, duelId );
        result.setAnswer ( round, index, answer );

        AppSettings.setString ( context, "user.result" + duelId, result.toJson () );
    }

    public int getUserAnswer ( Context context, int duelId, int round, int index )
    {
        UserResult result = getUserResult ( context, duelId );
        return result.getAnswer ( round, index );
    }

    /**
     * The shared "last.result" entry is left in place.
     */
    public static void clearUserResult ( Context context, int duelId )
    {
        AppSettings.remove ( context, "user.result" + duelId );
        AppSettings.remove ( context, "round.keys" + duelId );
    }

}
