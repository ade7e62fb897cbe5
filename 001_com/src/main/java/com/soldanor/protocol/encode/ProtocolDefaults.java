/*
 * Service registry whose constructor passes up a name fixed at class load and exposes the
 * inherited provider as protocolRef. The static initializer produces that name by transforming one
 * string literal in place. It alternates between a state that transforms one character and a state
 * that checks for the end, and stops once every character is done.
 */
package com.soldanor.protocol.encode;

import com.soldanor.m.session.InitException;
import com.soldanor.control.ServiceProvider;

public class ProtocolDefaults extends com.soldanor.control.ServiceRegistry {

    public ProtocolDefaults() throws InitException {
        super(defaultName);
    }
    /**
     * Field initializers run after the super constructor returns, so this captures the provider
     * value that constructor left.
     */
    public final ServiceProvider protocolRef = provider;
    private static final String defaultName;

    static {
        // Decodes the packed string constant
        char[] chunk = "".toCharArray();
        int chunkSize = chunk.length;
        int position = 0;
        int limit = chunkSize;
        char[] chars = chunk;
        int seed = 73;
        int state;
        // A one-character input starts in the transform state. Any other length starts with the
        // end test, which for a longer input finds position below limit and switches to
        // transforming.
        if (chunkSize == 1) {
            state = 0;
        } else {
            state = 1;
        }
        String decodedName;
        while (true) {
            if (state == 0) {
                int mask = seed;
                char[] source = chars;
                int sourceIndex = position;
                while (true) {
                    char[] target = source;
                    int targetIndex = sourceIndex;
                    int currentMask = mask;
                    char original = source[sourceIndex];
                    int key;
                    // The key repeats every 7 positions; for example, position 9 uses 114 because
                    // 9 % 7 = 2.
                    switch (position % 7) {
                        case 0:
                            key = 6;
                            break;
                        case 1:
                            key = 47;
                            break;
                        case 2:
                            key = 114;
                            break;
                        case 3:
                            key = 102;
                            break;
                        case 4:
                            key = 69;
                            break;
                        case 5:
                            key = 20;
                            break;
                        default:
                            key = 107;
                            break;
                    }
                    // The mask is seed ^ key; at position 0 that is 73 ^ 6 = 79.
                    target[targetIndex] = (char) (original ^ (currentMask ^ key));
                    position++;
                    // seed is 73 and never zero, so each visit to state 0 handles exactly one
                    // character.
                    if (seed != 0) {
                        break;
                    }
                    mask = seed;
                    source = chars;
                    sourceIndex = seed;
                }
                state = 1;
                continue;
            }
            int currentLimit = limit;
            char[] currentChars = chars;
            int currentSeed = seed;
            limit = currentLimit;
            // When position reaches limit, the transformed array becomes the interned name and the
            // loop exits; this is its only exit.
            if (currentLimit <= position) {
                String value = new String(chars).intern();
                int lastLimit = limit;
                decodedName = value;
                break;
            }
            state = 0;
        }
        defaultName = decodedName;
    }
}
