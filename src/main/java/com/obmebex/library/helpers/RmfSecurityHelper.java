package com.obmebex.library.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Klasa zawierajaca metody hashujace
 */
public final class RmfSecurityHelper {

    /**
     * Funkcja zwraca tekst zahashowany algorytmem SHA1
     * @param text Tekst do zahashowania
     * @return Hash w postaci malych znakow hex albo null gdy SHA-1 jest niedostepny
     */
    public static String sha1Hash(String text)
    {
        String Sha1 = null;
        try {

            MessageDigest msdDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so the hash depends on it. A null text
            // throws here.
            msdDigest.update(text.getBytes(), 0, text.getBytes().length);
            byte[] sha1Array = msdDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : sha1Array) {
                // %02X writes each byte as two unsigned hex digits, giving 40 characters in total.
                sb.append(String.format("%02X", b));
            }

            Sha1 = sb.toString();
            // Lowercased afterwards, so the result matches the documented lowercase hex.
            Sha1 = Sha1.toLowerCase();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return Sha1;
    }
}
