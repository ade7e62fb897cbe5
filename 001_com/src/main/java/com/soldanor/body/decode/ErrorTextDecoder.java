/*
 * Adapts ErrorTexts.decode to the TextConverter interface and passes its SeparatorException
 * straight through to the caller.
 */
package com.soldanor.body.decode;

import com.soldanor.runtime.TextConverter;

final class ErrorTextDecoder implements TextConverter<SeparatorException> {
	
	@Override
	public String convert(String encoded) throws SeparatorException {
		return ErrorTexts.decode(encoded);
	}
}
