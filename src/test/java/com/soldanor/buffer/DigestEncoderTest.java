package com.soldanor.buffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.soldanor.runtime.Response;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class DigestEncoderTest {

    @Test
    void hashesTheTextWithTheSalt() throws Exception {
        String hash = Response.of("secret").transform(new DigestEncoder());

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update("secret".getBytes(StandardCharsets.US_ASCII));
        sha.update(Crypto.getInstance().salt);
        assertEquals(Base64.getEncoder().encodeToString(sha.digest()), hash);
        assertEquals(hash, new DigestEncoder().hash("secret"));
        assertNotEquals(hash, new DigestEncoder().hash("secrets"));
    }
}
