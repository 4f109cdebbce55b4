package com.calvanex.tech.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * Digests the UTF-8 bytes of input and returns lowercase hex. The app passes "sha256", which
     * is SHA-256; other names go to MessageDigest as they are.
     */
    public static String encrypt(String input, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance("sha256".equalsIgnoreCase(algorithm) ? "SHA-256" : algorithm);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest(input.getBytes(Charset.forName("UTF-8")))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
