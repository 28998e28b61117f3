/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key supplied as Base64 text and the
 * IV field for both directions, so text only comes back with the same key and IV. Ciphertext
 * travels as Base64: encodeAES returns it and decodeAES expects it.
 */
package de.drarito.quizduellimersten.util.helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper
{
    public static final byte[] IV = {1, 3, 5, 7, 9, 17, 19, 21, 2, 4, 6, 8, 16, 18, 20, 22};

    public static String encodeAES(String raw, String key) throws Exception
    {
        return new String(encryptAES(getKey(key), raw.getBytes("UTF-8")));
    }

    public static String decodeAES(String encoded, String key) throws Exception
    {
        // The decrypted bytes become a String in the platform default charset, while encodeAES
        // reads its input as UTF-8.
        return new String(decryptAES(getKey(key), Base64.decode(encoded, Base64.DEFAULT)));
    }

    private static byte[] getKey(String key) throws Exception
    {
        // The decoded length must be one AES accepts, or cipher.init throws.
        return Base64.decode(key, Base64.DEFAULT);
    }

    private static byte[] encryptAES(byte[] key, byte[] raw) throws Exception
    {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV));
        return Base64.encode(cipher.doFinal(raw), Base64.DEFAULT);
    }

    private static byte[] decryptAES(byte[] key, byte[] encoded) throws Exception
    {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV));
        return cipher.doFinal(encoded);
    }
}
