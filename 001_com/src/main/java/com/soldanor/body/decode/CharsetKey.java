package com.soldanor.body.decode;

import com.soldanor.runtime.TypeKey;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset parameter of a content type; ISO-8859-1 when absent.
 */
final class CharsetKey extends TypeKey<Charset> {

    CharsetKey() {
        super("charset", new CharsetParser(), StandardCharsets.ISO_8859_1);
    }
}
