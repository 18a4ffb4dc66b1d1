package sc222.ru.volumemanager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the PIN before it is stored under the "password" preference, where "" means no PIN.
 */
public class StringToSHA1 {

    // Lowercase hex of the SHA-1 digest, never null or empty.
    public static String sha1Hash(String toHash) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(toHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
