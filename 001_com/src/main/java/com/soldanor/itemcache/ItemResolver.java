/*
 * Declares a single lookup from a string item key to a ByteSequence.
 */
package com.soldanor.itemcache;

import com.soldanor.codec.bytes.ByteSequence;

public interface ItemResolver {
    
    public ByteSequence lookup(String itemKey);
}
