/*
 * Transport factory that builds stream sessions, event sinks, loggers and logger providers, each
 * given the inherited settings and one of two class-wide LoggerConfig objects. The static
 * initializer turns a packed string into three values: a flag name and the primary config's key
 * and value. It then builds an empty secondary config, reads the flag that fixes which config
 * selectConfig returns, and creates the shared null logger and provider. After disable(), an
 * instance uses the secondary config for sessions and sinks and returns the shared null objects
 * for loggers and providers.
 */
package com.soldanor.logging.defaults;

import com.soldanor.j.cache.Markers;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.api.EventSink;
import com.soldanor.logging.api.Logger;
import com.soldanor.logging.api.LoggerProvider;
import com.soldanor.protocol.base.TransportFactory;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.protocol.session.StreamSession;
import com.soldanor.codec.bytes.CharSink;
import com.soldanor.subscription2.TransportInfo;

public class ProtocolFactory extends TransportFactory {

    /**
     * Chosen by selectConfig only when isPrimary is true.
     */
    private static LoggerConfig primaryConfig;
    /**
     * Empty key and value; a disabled factory always uses it for sessions and sinks, and
     * selectConfig returns it when isPrimary is false.
     */
    private static LoggerConfig secondaryConfig;
    /**
     * Final and read once at class load, so the choice between configs cannot change afterwards.
     */
    private static final boolean isPrimary;
    private static Logger nullLogger;
    private static LoggerProvider nullLoggerSet;
    /**
     * Starts false; only disable() sets it, and nothing resets it.
     */
    private boolean disabled;

    public ProtocolFactory() {
        disabled = false;
    }

    @Override
    public boolean isSpecialized() {
        return false;
    }

    private static LoggerConfig selectConfig() {
        return isPrimary ? primaryConfig : secondaryConfig;
    }

    public void disable() {
        disabled = true;
    }

    @Override
    public StreamSession createSession(TransportInfo transport, boolean secured, StreamHandler stream, Markers markers) {
        // Both branches build a DefaultStreamSession and differ only in the config passed.
        return disabled ? new DefaultStreamSession(transport, secured, stream, markers, settings, secondaryConfig)
                        : new DefaultStreamSession(transport, secured, stream, markers, settings, selectConfig());
    }

    @Override
    public EventSink createEventSink(CharSink sink) {
        return disabled ? new DefaultEventSink(sink, settings, secondaryConfig)
                        : new DefaultEventSink(sink, settings, selectConfig());
    }

    @Override
    public Logger createLogger(CharSink transport) {
        // A disabled factory returns the same shared nullLogger on every call rather than a new
        // object.
        return disabled ? nullLogger : new DefaultLogger(transport, settings, selectConfig());
    }

    @Override
    public LoggerProvider createLoggerProvider(CharSink transport, int count) {
        // count reaches only the default provider; the null provider ignores it.
        return disabled ? nullLoggerSet : new DefaultLoggerProvider(transport, settings, count, selectConfig());
    }

    static Logger getNullLogger() {
        return nullLogger;
    }

    static {
        // Decodes the packed string constants
        String[] decoded = new String[3];
        int decodedCount = 0;
        // The decode loop runs only when packed is non-empty; otherwise every slot keeps the value
        // set by Arrays.fill below.
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. After each chunk, the character that follows it gives the
        // next chunk's length.
        char chunkLength = '\u0010';
        int offset = -1;
        // Fills all three slots so that any slot the loop does not reach is non-null.
        java.util.Arrays.fill(decoded, "");
        if (!packed.isEmpty())
        decode: while (true) {
            // Steps over the length character. On the first pass this moves offset from -1 to 0,
            // so with length 16 the first chunk is characters 0 to 15, the next length sits at 16
            // and the next chunk starts at 17.
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int seed = 96;
            int state;
            // For chunks longer than one character, the first pass runs the end test, finds
            // position 0 below limit, and switches to state 0.
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                // State 0 transforms the character at position, then returns to state 1 for the
                // end test.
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
                        // The key repeats every 7 positions: position 0 uses 2, and position 8
                        // uses 31 because 8 % 7 = 1.
                        switch (position % 7) {
                            case 0:
                                key = 2;
                                break;
                            case 1:
                                key = 31;
                                break;
                            case 2:
                                key = 118;
                                break;
                            case 3:
                                key = 88;
                                break;
                            case 4:
                                key = 38;
                                break;
                            case 5:
                                key = 56;
                                break;
                            default:
                                key = 52;
                                break;
                        }
                        // Each character is XORed with seed ^ key, in place in the chunk array; at
                        // position 0 the mask is 96 ^ 2 = 98.
                        target[targetIndex] = (char) (original ^ (currentMask ^ key));
                        position++;
                        // seed is the constant 96, so this break is always taken after one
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
                // Once position reaches limit, the whole chunk has been transformed and is stored,
                // interned, in the next slot.
                if (currentLimit <= position) {
                    String value = new String(chars).intern();
                    int lastLimit = limit;
                    decoded[decodedCount++] = value;
                    // Moves offset to the character after this chunk. If that lies below
                    // packedLength, it becomes the next chunk length and the outer loop resumes;
                    // otherwise decoding ends.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break decode;
                }
                state = 0;
            }
        }
        String[] strings = decoded;
        // Slot 1 becomes the primary key and slot 2 its value; the null third argument picks the
        // package-level constructor.
        primaryConfig = new LoggerConfig(strings[1], strings[2], null);
        secondaryConfig = new LoggerConfig("", "", null);
        // The flag is named by slot 0 and read with an empty second argument and true as the
        // third.
        isPrimary = ConfigManager.readFlag(strings[0], "", true);
        // Shared instances that every disabled factory and NullLoggerSet return.
        nullLogger = new NullLogger();
        nullLoggerSet = new NullLoggerSet();
    }
}
