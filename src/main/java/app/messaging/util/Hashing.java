/*
 * Produces a 64-character lower-case hex SHA-256 of a string's UTF-8 bytes. Both methods share one
 * digest instance under the class lock, and hash initializes it on first use.
 */
package app.messaging.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-256 of a string as lower-case hex, the digest the signalling server checks codes with.
 */
public class Hashing {

    private static MessageDigest digest;

    public static synchronized void initialize() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String hash(String text) {
        if (digest == null) {
            initialize();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x pads each byte to two hex digits, so the byte 0x0a gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
