/*
 * Hashes a string by encoding it as US-ASCII and digesting it followed by a shared salt, then
 * returning the digest as text through the shared encoder.
 */
package com.soldanor.buffer;

import com.soldanor.runtime.Transformer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class DigestEncoder implements Transformer<String, IOException> {
  @Override
  public String hash(String data) throws IOException {
    byte[] encodedData = data.getBytes(StandardCharsets.US_ASCII);
    try {
      // Each call clones the shared template digest, so calls never update the same instance.
      MessageDigest clone = (MessageDigest) Crypto.getInstance().template.clone();
      clone.reset();
      clone.update(encodedData);
      clone.update(Crypto.getInstance().salt);
      byte[] storedHashBytes = clone.digest();
      return Crypto.getEncoder().encode(storedHashBytes, true);
    } catch (CloneNotSupportedException e) {
      assert false;
      return null;
    }
  }
}
