package com.soldanor.runtime.data;

import com.soldanor.runtime.bytes.ByteText;

/**
 * A numeric identifier, such as a table's, held as the text that goes on the wire.
 */
public class Identifier extends ByteText {

    public Identifier(int id) {
        super(id);
    }
}
