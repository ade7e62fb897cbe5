/*
 * Holds process-wide notifier state built once in the static initializer. That state is an
 * initialization flag, named settings, a notifier configuration with a derived ready flag, a
 * registry and a handle map of subscriptions. A Worker is started at the end of initialization.
 * Package accessors expose the state, and publish registers an object-callback pair.
 */
package com.soldanor.runtime;

import com.soldanor.init.Flags;
import com.soldanor.init.NotifierConfig;
import com.soldanor.init.Settings;
import com.soldanor.cache2.HandleMap;

public class Notifier {

    private static boolean initialized;

    private static final Settings settings;

    private static final NotifierConfig config;

    private static final boolean ready;

    private static Registry state;

    private static HandleMap<Subscription> listeners;

    static {
        // Two decode calls fill the six slots; the second starts at the index the first returns.
        String[] strings = new String[6];
        int count = decode("", 14, 63, strings, 0);
        decode("", 3, 77, strings, count);
        initialized = Flags.read(strings[1], "", false);
        settings = Settings.forName(strings[5]);
        config = NotifierConfig.of(strings[3], strings[2], strings[4]);
        // Ready only when the configuration is not empty.
        ready = !config.isEmpty();
        state = new Registry();
        listeners = new HandleMap<>();
        new Worker(strings[0]).start();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void publish(Object obj, Callback callback) {
        Subscription subscr = new Subscription(obj, callback);
        // The subscription is registered first to obtain its handle, which is then stored back
        // into it.
        Subscription.setHandle(subscr, listeners.handleFor(subscr));
    }

    static Registry getState() {
        return state;
    }

    static Settings getSettings() {
        return settings;
    }

    static boolean isReady() {
        return ready;
    }

    static NotifierConfig getConfig() {
        return config;
    }

    /**
     * Decodes the length-prefixed chunks of {@code blob} into {@code out}, starting at
     * {@code index}; returns the next free index.
     */
    private static int decode(String blob, int length, int mask, String[] out, int index) {
        // Each chunk is XORed char by char with mask combined with key of the char's offset inside
        // the chunk, then interned. The char after a chunk gives the next chunk's length, and
        // decoding stops at the blob end.
        if (blob.isEmpty()) { java.util.Arrays.fill(out, index, out.length, ""); return out.length; }
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (mask ^ key(i)));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
        }
    }

    private static int key(int position) {
        // The key cycles with period 7 over the offset inside a chunk.
        switch (position % 7) {
            case 0:
                return 59;
            case 1:
                return 50;
            case 2:
                return 33;
            case 3:
                return 114;
            case 4:
                return 9;
            case 5:
                return 77;
            default:
                return 108;
        }
    }

}
