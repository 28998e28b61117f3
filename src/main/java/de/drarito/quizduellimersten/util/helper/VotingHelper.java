package de.drarito.quizduellimersten.util.helper;

import android.util.Base64;

import de.drarito.quizduellimersten.util.LOG;

import java.util.Arrays;

public class VotingHelper
{
    public static final String TAG = VotingHelper.class.getSimpleName ();

    /**
     * Reads the user index from bytes 1 to 4 of the decoded token; byte 0 is skipped, so the token
     * must decode to at least 5 bytes.
     */
    public static int getUserIndex ( String votingToken )
    {
        byte[] bytes = Base64.decode ( votingToken, Base64.DEFAULT );

        byte[] index = new byte[4];

        for ( int i = 0; i < index.length; i++ )
        {
            index[i] = bytes[i+1];
        }

        return ByteHelper.toInt ( index );
    }

    /**
     * Spreads send times by position, capped at maxWaitMillis. For example, index 3 of 10 users
     * with 2000 ms gives 0.3 * 2000 = 600 ms, and any index >= totalUsers gives 2000 ms. With
     * totalUsers 0 and index 0 the ratio is NaN, which casts to 0.
     */
    public static long getSendDelayMillis ( int index, int totalUsers, long maxWaitMillis )
    {
        return ( (long) ( Math.min ( (float) index / totalUsers, 1f ) * maxWaitMillis ) );
    }

    /**
     * Builds the Base64 encoded category voting: token, checksum
     * and one voting byte which carries the category voting flag
     * and the categoryIndex shifted by 3 bits.
     */
    public static String getCategoryVoting ( String votingToken, String votingChecksum, int categoryIndex )
    {
        try
        {
            byte[] tokenBytes = Base64.decode ( votingToken, Base64.DEFAULT );
            byte[] checksumBytes = Base64.decode ( votingChecksum, Base64.DEFAULT );

            // Category voting flag
            byte categoryBits = (byte) ( 0x20 );

            // Add the categoryIndex starting at bit 3
            categoryBits = (byte) ( categoryBits | ( categoryIndex << 3 ) );

            // Indexes 0 to 3 fit bits 3 and 4 below the 0x20 flag, so index 2 gives 0x30. The
            // payload is the token bytes, then the checksum bytes, then this one byte.
            byte[] seq = createPayloadBytes ( tokenBytes, checksumBytes, new byte[] { categoryBits } );

            // Base64.DEFAULT wraps long output and appends a line terminator to the returned
            // string.
            return new String ( Base64.encode ( seq, Base64.DEFAULT ) );
        }
        catch ( Exception e )
        {
            LOG.e ( TAG, e );
        }

        // Any decoding or building error is logged and yields null.
        return null;
    }

    /**
     * Builds the Base64 encoded question voting: token, checksum,
     * one voting byte which carries the question voting flag, the
     * answerIndex shifted by 2 bits and the question index, followed
     * by the remaining countdown.
     */
    public static String getQuestionVoting ( String votingToken, String votingChecksum, int answerIndex,
                                             int round, short remainingCountdown )
    {
        try
        {
            // Only this decoded copy of the token is changed below. Byte 1 gets 0x20, plus 0x80 on
            // tablets, so the token must decode to at least 2 bytes.
            byte[] tokenBytes = Base64.decode ( votingToken, Base64.DEFAULT );
            byte[] checksumBytes = Base64.decode ( votingChecksum, Base64.DEFAULT );

            // Mark the token as question voting
            tokenBytes[1] = (byte) ( tokenBytes[1] | 0x20 );

            // Indicate Tablet | Phone
            if ( !DeviceHelper.isPhone () )
            {
                // Indicated Tablet
                tokenBytes[1] = (byte) ( tokenBytes[1] | 0x80 );
            }

            byte answerBits = (byte) ( 0x40 );

            // answerIndex 0 to 3 fills bits 2 and 3, and round 0 to 3 fills bits 0 and 1. For
            // example, answer 1 in round 2 gives 0x40 | 0x04 | 0x02 = 0x46.
            answerBits = (byte) ( answerBits | ( answerIndex << 2 ) );
            answerBits = (byte) ( answerBits | round );

            // Set answer & time
            byte[] seq = createPayloadBytes ( tokenBytes, checksumBytes, new byte[] { answerBits },
                                              ByteHelper.toBytes ( remainingCountdown ) );

            LOG.d ( "Bytes", "seq = " + Arrays.toString ( seq ) );

            return new String ( Base64.encode ( seq, Base64.DEFAULT ) );
        }
        catch ( Exception e )
        {
            LOG.e ( TAG, e );
        }

        return null;
    }

    /**
     * Concatenates the arrays in argument order into one new array sized to their total length.
     */
    private static byte[] createPayloadBytes ( byte[]... bytes )
    {
        int size = 0;

        for ( byte[] b : bytes )
        {
            size += b.length;
        }

        int offset = 0;

        byte[] seq = new byte[size];

        try
        {
            for ( byte[] bt : bytes )
            {
                for ( int i = 0; i < bt.length; i++ )
                {
                    seq[i + offset] = bt[i];
                }

                offset += bt.length;
            }
        }
        catch ( ArrayIndexOutOfBoundsException e )
        {
            LOG.e ( TAG, e );
        }

        return seq;
    }
}
