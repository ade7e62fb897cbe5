package com.soldanor.buffer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The digest and salt of this process's salted hashes, and the text form of their bytes. The
 * salt is drawn at start, so hashes compare within one run only.
 */
final class Crypto {

    private static final Crypto instance = new Crypto();

    private static final Encoder encoder = new Encoder();

    /** Cloned for each hash. */
    final MessageDigest template;

    final byte[] salt = new byte[16];

    private Crypto() {
        try {
            template = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        new SecureRandom().nextBytes(salt);
    }

    static Crypto getInstance() {
        return instance;
    }

    static Encoder getEncoder() {
        return encoder;
    }

    /**
     * Signs {@code length} bytes of {@code body} into {@code head} with {@code key}. How can't be
     * read from the code, and the key is blanked: it signs nothing.
     */
    static void sign(String key, byte[] head, byte[] body, int length) {
    }

    /**
     * Base64 text of bytes.
     */
    static final class Encoder {

        String encode(byte[] bytes, boolean padded) {
            Base64.Encoder base64 = Base64.getEncoder();
            return (padded ? base64 : base64.withoutPadding()).encodeToString(bytes);
        }
    }
}
