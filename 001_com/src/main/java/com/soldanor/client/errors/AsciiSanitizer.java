/*
 * Passes text through a US-ASCII StringEncoder and rebuilds a String from the bytes. Any
 * IOException is logged under a fixed tag and then rethrown; decode computes the tag once during
 * static initialisation.
 */
package com.soldanor.client.errors;

import com.soldanor.runtime.StringEncoder;
import com.soldanor.runtime.TextConverter;
import com.soldanor.logging.LoggerFactory;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class AsciiSanitizer implements TextConverter<IOException> {

	final LoggerFactory logger;

	private final static String logTag = decode("");

	// Reverses the obfuscation applied to the constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each character is XORed with 48 combined with a key picked by its index modulo 7, so
			// the keys repeat every seven characters; the result is interned.
			switch (i % 7) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 32;
				break;
			case 4:
				key = 69;
				break;
			case 5:
				key = 38;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ (48 ^ key));
			i++;
		}
		return new String(chars).intern();
	}

	AsciiSanitizer(LoggerFactory logger) {
		this.logger = logger;
	}

	@Override
	public String convert(String text) throws IOException {
		StringEncoder packer = new StringEncoder(StandardCharsets.US_ASCII);
		try {
			byte[] data = packer.encode(text);
			// The bytes are read back with the platform default charset, not the ASCII one used to
			// encode them.
			return new String(data);

		} catch (IOException e) {
			logger.error(logTag, e);
			throw e;
		}
	}
}
