/*
 * Converts between byte arrays, single bytes, bit strings and numbers, reading every multi-byte
 * value as big-endian (first byte most significant). Bit positions differ by method: toByte and
 * toBinary count from the most significant bit, while isBitSet counts from the least significant,
 * and toBinary bridges them by mapping position p to index 7 - p.
 */
package de.drarito.quizduellimersten.util.helper;

import de.drarito.quizduellimersten.util.LOG;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteHelper
{
    private static final String TAG = ByteHelper.class.getSimpleName();

    public static byte[] toBytes(short value)
    {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(value).array();
    }

    /**
     * bits[0] becomes the highest bit, so {0,0,0,0,0,1,0,1} gives 5, and the whole array is
     * validated before any bit is set.
     */
    public static byte toByte(byte[] bits) throws Exception
    {
        if (bits.length != 8)
        {
            throw new Exception(TAG + ": Bits length not 8.");
        }
        for (int i = 0; i < 8; i++)
        {
            if (bits[i] != 0 && bits[i] != 1)
            {
                throw new Exception(TAG + ": Bits must be 0 or 1.");
            }
        }
        byte result = 0;
        for (int i = 0; i < 8; i++)
        {
            if (bits[i] == 1)
            {
                result |= (1 << (7 - i));
            }
        }
        return result;
    }

    public static int toInt(byte[] bytes)
    {
        return (int) toLong(bytes);
    }

    /**
     * Masking with 0xff stops negative bytes from sign-extending, so {0x01, 0xFF} gives 511, an
     * empty array gives 0, and bytes beyond the eighth push the earliest ones out.
     */
    public static long toLong(byte[] bytes)
    {
        long value = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            value = (value << 8) + (bytes[i] & 0xff);
        }
        return value;
    }

    public static int toIntFromBigEndian(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] getBytes(byte[] bytes, int start)
    {
        return getBytes(bytes, start, bytes.length);
    }

    /**
     * end is exclusive and a reversed range gives an empty array; a range running past the source
     * stops copying at the first bad index, leaving the remaining slots 0.
     */
    public static byte[] getBytes(byte[] bytes, int start, int end)
    {
        int count = Math.max(0, end - start);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++)
        {
            try
            {
                result[i] = bytes[start + i];
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                LOG.e(TAG, e);
                break;
            }
        }
        return result;
    }

    public static Boolean isBitSet(byte b, int index)
    {
        return (b & (1 << index)) != 0;
    }

    public static int fromBinary(String binary)
    {
        return Integer.parseInt(binary, 2);
    }

    public static int fromBinary(byte b, int start)
    {
        return fromBinary(b, start, 8);
    }

    public static int fromBinary(byte b, int start, int end)
    {
        return fromBinary(toBinary(b, start, end));
    }

    public static String toBinary(byte b, int start)
    {
        return toBinary(b, start, 8);
    }

    /**
     * For 0b10110000, start 0 and end 3 give "101"; an empty range gives an empty string, which
     * fromBinary cannot parse.
     */
    public static String toBinary(byte b, int start, int end)
    {
        int count = Math.max(0, end - start);
        String result = "";
        for (int i = 0; i < count; i++)
        {
            result += isBitSet(b, 7 - (start + i)) ? "1" : "0";
        }
        return result;
    }
}
