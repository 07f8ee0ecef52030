package tn.phoenix.api.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the API client.
 */
public final class PhoenixUtils {

    private PhoenixUtils() {
    }

    /**
     * The MD5 digest of the UTF-8 bytes of value, as 32 lower-case hex digits.
     */
    public static String getMD5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255, so -85 prints as "ab". %02x keeps
                // the leading zero, so 10 prints as "0a".
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
