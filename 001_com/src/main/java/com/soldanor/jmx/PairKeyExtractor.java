/*
 * Builds a key for a ConnectionStatus by joining its source and detail around a separator string.
 * The separator is made once at class load by XORing each character of a stored literal with a
 * mask that cycles through seven values, and the result is interned. Each instance also holds the
 * SocketHelper passed to its constructor.
 */
package com.soldanor.jmx;

import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.metrics.KeyMapper;

class PairKeyExtractor
extends KeyMapper<ConnectionStatus>
{
    private static final String infix;

    // Decodes the stored literal.
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            // Each position picks its key by index modulo 7, so positions 0, 7 and 14 share one
            // key.
            switch (i % 7)
            {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (124 ^ key));
            i++;
        }
        infix = new String(chars).intern();
    }

    final ServerSocket.SocketHelper helper;
    PairKeyExtractor(ServerSocket.SocketHelper helper)
    {
        this.helper = helper;
    }
    
    @Override
    public String keyOf(ConnectionStatus object)
    {
        // String concatenation turns a null source or detail into the text null instead of
        // throwing.
        return object.source + infix + object.detail;
    }    
}
