/*
 * Returns the MD5 hex string of a text, or null if hashing fails.
 */
package com.fennelin.appsearch.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {

    public static String md5(String s) {
        return digest(s, "MD5");
    }

    private static String digest(String s, String algorithm) {
        String digested = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(s.getBytes());
            // Signum 1 reads the digest as a positive number, and base-16 printing drops leading
            // zeros, so the result can have fewer than 32 digits; the text is encoded with the
            // platform default charset.
            digested = new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digested;
    }
}
