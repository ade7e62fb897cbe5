/*
 * Turns a charset name into a Charset via Charset.forName, yielding null instead of throwing for
 * an unknown, malformed or null name.
 */
package com.soldanor.body.decode;

import com.soldanor.runtime.Parser;
import java.nio.charset.Charset;

final class CharsetParser implements Parser<Charset> {
	
	@Override
	public Charset parse(String name) {
		try {
			return Charset.forName(name);
		} catch (Exception e) {
			return null;
		}
	}
}
