package com.soldanor.codec.bytes;

import com.soldanor.runtime.bytes.ByteText;

/**
 * A text or number held as bytes, ready to be appended to a message.
 */
public class ByteString extends ByteText {

    public ByteString(String text) {
        super(text);
    }

    public ByteString(int number) {
        super(number);
    }
}
