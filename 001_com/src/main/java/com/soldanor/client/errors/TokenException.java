package com.soldanor.client.errors;

public class TokenException extends com.soldanor.init.BaseException {

	/**
	 * The received token.
	 */
	private final String token;

	/**
	 * The message of this exception.
	 */
	private static final String defaultMessage = decode("");

	// Reverses the obfuscation applied to the constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 97;
				break;
			case 4:
				key = 45;
				break;
			case 5:
				key = 76;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ (80 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Constructs a TokenException with the specified received token.
	 * 
	 * @param token
	 *            received token
	 */
	public TokenException(String token) {
		super(defaultMessage);
		this.token = token;
	}

	/**
	 * Returns the received token.
	 * 
	 * @return received token
	 */
	public String getToken() {
		return token;
	}
}
