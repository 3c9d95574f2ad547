package com.garmevan.hsluser.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Passwords leave the app as the lower-case hex MD5 digest of their text. */
public class DigestUtil {
    public static String digest(String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        return String.format("%032x", new BigInteger(1, bytes));
    }
}
