/*
 * Hashes a string with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters; if
 * SHA-1 is unavailable the stack trace is printed and null is returned.
 */
package com.obmebex.selvolix.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper
{
    public static String sha1Hash(String toHash)
    {
        String hash = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes();
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for(byte b : bytes)
            {
                // %02X pads each byte to two digits, so 0x0A becomes "0A", not "A".
                sb.append(String.format("%02X", b));
            }
            hash = sb.toString();
            hash = hash.toLowerCase();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return hash;
    }
}
