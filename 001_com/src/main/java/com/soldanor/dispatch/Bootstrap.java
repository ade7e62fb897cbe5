package com.soldanor.dispatch;

import com.soldanor.init.InitContext;
import com.soldanor.init.Notifier;

/**
 * Initializes the dispatch components from the given context.
 */
public class Bootstrap {

    private static final Notifier loader;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        int seed = 57;
        Notifier created;
        outer:
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); created = Notifier.create(decoded[2], decoded[0], decoded[1]); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            boolean decodeNext = chars.length <= 1;
            while (true) {
                if (decodeNext) {
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 82;
                            break;
                        case 1:
                            key = 126;
                            break;
                        case 2:
                            key = 27;
                            break;
                        case 3:
                            key = 52;
                            break;
                        case 4:
                            key = 84;
                            break;
                        case 5:
                            key = 96;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                    pos++;
                    decodeNext = false;
                    continue;
                }
                if (chars.length <= pos) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    created = Notifier.create(decoded[2], decoded[0], decoded[1]);
                    break outer;
                }
                decodeNext = true;
            }
        }
        loader = created;
    }

    /**
     * Initializes every dispatch component with the given context.
     * @param context the initialization context.
     * @throws InitializationException if a component cannot be initialized
     */
    public static void initAll(InitContext context) throws InitializationException {
        BandwidthLimits.init(context);
        BufferLimits.init(context);
        ThreadLimits.init(context);
        RetryLimits.init(context);
        QueueLimits.init(context);     
        ChunkLimits.init(context);      
        TimeoutLimits.init(context);      
        SessionLimits.init(context);    
        ChannelLimits.init(context);    
        FrameLimits.init(context);    
        WindowLimits.init(context); 
        IntegerUpperLimit.init(context);    
        IntegerBoundLimits.init(context);   
        IntegerRangeLimits.init(context);   
        IntegerCeiling.init(context);
        StreamLimits.init(context);
        RequestLimits.init(context);
        ChannelConfig.init(context);
    }

    static Notifier getLoader() {
        return loader;
    }
}
