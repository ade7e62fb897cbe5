/*
 * Orders the subscription requests of one session per item key by their sequence numbers, so that
 * each key has at most one request in flight through the worker. Requests that arrive ahead of
 * their turn wait in a per-key list with a deadline; when a deadline passes, the missing numbers
 * before that entry are reported through the connection and skipped. Timers on the shared
 * scheduler call back into retry and flush, and the dispatch path (pollNext, then request, then
 * onDone) advances a key's base number. Every ItemState change happens under the instance monitor,
 * and the connection captured by the first submit is used afterwards for logging, dropped-range
 * reports and subscribing. subscribe separately runs the metadata provider's check for a request,
 * either synchronously or through a listener.
 */
package com.soldanor.j.cache;

import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.ItemSession;
import com.soldanor.item.metadata.MetadataException;
import com.soldanor.item.metadata.MetadataLookupException;
import com.soldanor.item.metadata.MetadataUnavailableException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.Namespace;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.Logger;
import com.soldanor.runtime.logging.LoggerWrapper;
import com.soldanor.runtime.scheduler.Scheduler;
import com.soldanor.runtime.scheduler.Worker;
import com.soldanor.session.ItemErrorUpdate;
import com.soldanor.session.SessionException;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.session.transport.SessionController;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.SubscriptionErrors;
import com.soldanor.subscription2.items.ItemSubscriptionException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Per-key state lives in entriesByKey and is only changed inside synchronized(this); the calls
 * that subscribe are made after the lock is released, so a slow subscription does not block
 * submissions for other keys.
 */
public class ItemRequestQueue {
    
    /**
     * Filled once by the static block below; decode reads one slot of it per id.
     */
    private static final String[] encryptedStrings = new String[46];
    /**
     * Lazily filled cache of decode results, indexed like encryptedStrings, so each slot is
     * computed at most once per run.
     */
    private static final String[] decodedStrings = new String[46];
    
    // Unpacks the two packed string blocks into the encrypted string table.
    static {
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk's length comes from the character that follows the previous chunk, and the
        // first chunk's length is given here; every character is XORed with the seed combined with
        // one of seven masks picked by its position modulo 7.
        int chunkLength = '\u0017';
        int position = -1;
        int seed = 69;
        boolean lastBlock = false;
        while (true) {
            position++;
            if (packed.isEmpty()) { java.util.Arrays.fill(encryptedStrings, ""); break; }
            char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 105; break;
                    case 1: mask = 102; break;
                    case 2: mask = 120; break;
                    case 3: mask = 29; break;
                    case 4: mask = 76; break;
                    case 5: mask = 35; break;
                    default: mask = 35; break;
                }
                chunk[index] = (char) (chunk[index] ^ (seed ^ mask));
                index++;
            } while (index < chunk.length);
            encryptedStrings[count++] = new String(chunk).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Two blocks are read in turn: when the first runs out, the loop switches to the
            // second with its own starting length and seed, and it stops after the second.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0019';
            position = -1;
            seed = 43;
        }
    }
    
    // Decodes the string with the given id, caching the result.
    private static String decode(int id, int salt) {
        // The id is XORed with 0x13d to find the table slot, so for example id 282 reads slot 282
        // ^ 317 = 39.
        int index = (id ^ 0x13d) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int shift;
            // The first character, masked to its low byte, picks a shift from this table; an empty
            // entry uses case 0.
            switch (chars.length == 0 ? 0 : chars[0] & 0xff) {
                case 0: shift = 7; break;
                case 1: shift = 227; break;
                case 2: shift = 255; break;
                case 3: shift = 187; break;
                case 4: shift = 79; break;
                case 5: shift = 2; break;
                case 6: shift = 217; break;
                case 7: shift = 1; break;
                case 8: shift = 96; break;
                case 9: shift = 78; break;
                case 10: shift = 148; break;
                case 11: shift = 59; break;
                case 12: shift = 162; break;
                case 13: shift = 71; break;
                case 14: shift = 151; break;
                case 15: shift = 122; break;
                case 16: shift = 55; break;
                case 17: shift = 44; break;
                case 18: shift = 19; break;
                case 19: shift = 68; break;
                case 20: shift = 37; break;
                case 21: shift = 156; break;
                case 22: shift = 84; break;
                case 23: shift = 155; break;
                case 24: shift = 0; break;
                case 25: shift = 8; break;
                case 26: shift = 98; break;
                case 27: shift = 111; break;
                case 28: shift = 120; break;
                case 29: shift = 202; break;
                case 30: shift = 103; break;
                case 31: shift = 28; break;
                case 32: shift = 179; break;
                case 33: shift = 153; break;
                case 34: shift = 144; break;
                case 35: shift = 121; break;
                case 36: shift = 25; break;
                case 37: shift = 132; break;
                case 38: shift = 82; break;
                case 39: shift = 212; break;
                case 40: shift = 83; break;
                case 41: shift = 26; break;
                case 42: shift = 226; break;
                case 43: shift = 137; break;
                case 44: shift = 102; break;
                case 45: shift = 159; break;
                case 46: shift = 93; break;
                case 47: shift = 206; break;
                case 48: shift = 192; break;
                case 49: shift = 133; break;
                case 50: shift = 163; break;
                case 51: shift = 250; break;
                case 52: shift = 29; break;
                case 53: shift = 174; break;
                case 54: shift = 15; break;
                case 55: shift = 213; break;
                case 56: shift = 14; break;
                case 57: shift = 65; break;
                case 58: shift = 168; break;
                case 59: shift = 80; break;
                case 60: shift = 73; break;
                case 61: shift = 126; break;
                case 62: shift = 254; break;
                case 63: shift = 161; break;
                case 64: shift = 4; break;
                case 65: shift = 97; break;
                case 66: shift = 115; break;
                case 67: shift = 74; break;
                case 68: shift = 64; break;
                case 69: shift = 160; break;
                case 70: shift = 138; break;
                case 71: shift = 141; break;
                case 72: shift = 48; break;
                case 73: shift = 208; break;
                case 74: shift = 124; break;
                case 75: shift = 112; break;
                case 76: shift = 92; break;
                case 77: shift = 40; break;
                case 78: shift = 182; break;
                case 79: shift = 196; break;
                case 80: shift = 56; break;
                case 81: shift = 113; break;
                case 82: shift = 197; break;
                case 83: shift = 244; break;
                case 84: shift = 146; break;
                case 85: shift = 104; break;
                case 86: shift = 172; break;
                case 87: shift = 175; break;
                case 88: shift = 170; break;
                case 89: shift = 110; break;
                case 90: shift = 154; break;
                case 91: shift = 119; break;
                case 92: shift = 140; break;
                case 93: shift = 253; break;
                case 94: shift = 158; break;
                case 95: shift = 199; break;
                case 96: shift = 38; break;
                case 97: shift = 85; break;
                case 98: shift = 99; break;
                case 99: shift = 135; break;
                case 100: shift = 232; break;
                case 101: shift = 247; break;
                case 102: shift = 125; break;
                case 103: shift = 205; break;
                case 104: shift = 41; break;
                case 105: shift = 222; break;
                case 106: shift = 117; break;
                case 107: shift = 6; break;
                case 108: shift = 189; break;
                case 109: shift = 23; break;
                case 110: shift = 150; break;
                case 111: shift = 216; break;
                case 112: shift = 228; break;
                case 113: shift = 118; break;
                case 114: shift = 51; break;
                case 115: shift = 139; break;
                case 116: shift = 20; break;
                case 117: shift = 12; break;
                case 118: shift = 109; break;
                case 119: shift = 183; break;
                case 120: shift = 46; break;
                case 121: shift = 246; break;
                case 122: shift = 34; break;
                case 123: shift = 13; break;
                case 124: shift = 58; break;
                case 125: shift = 67; break;
                case 126: shift = 188; break;
                case 127: shift = 248; break;
                case 128: shift = 152; break;
                case 129: shift = 252; break;
                case 130: shift = 22; break;
                case 131: shift = 42; break;
                case 132: shift = 17; break;
                case 133: shift = 31; break;
                case 134: shift = 190; break;
                case 135: shift = 218; break;
                case 136: shift = 147; break;
                case 137: shift = 209; break;
                case 138: shift = 173; break;
                case 139: shift = 229; break;
                case 140: shift = 21; break;
                case 141: shift = 231; break;
                case 142: shift = 178; break;
                case 143: shift = 219; break;
                case 144: shift = 100; break;
                case 145: shift = 35; break;
                case 146: shift = 127; break;
                case 147: shift = 107; break;
                case 148: shift = 18; break;
                case 149: shift = 90; break;
                case 150: shift = 77; break;
                case 151: shift = 5; break;
                case 152: shift = 88; break;
                case 153: shift = 128; break;
                case 154: shift = 239; break;
                case 155: shift = 54; break;
                case 156: shift = 87; break;
                case 157: shift = 45; break;
                case 158: shift = 214; break;
                case 159: shift = 91; break;
                case 160: shift = 149; break;
                case 161: shift = 72; break;
                case 162: shift = 130; break;
                case 163: shift = 230; break;
                case 164: shift = 49; break;
                case 165: shift = 108; break;
                case 166: shift = 211; break;
                case 167: shift = 61; break;
                case 168: shift = 81; break;
                case 169: shift = 240; break;
                case 170: shift = 36; break;
                case 171: shift = 241; break;
                case 172: shift = 47; break;
                case 173: shift = 60; break;
                case 174: shift = 235; break;
                case 175: shift = 86; break;
                case 176: shift = 24; break;
                case 177: shift = 245; break;
                case 178: shift = 143; break;
                case 179: shift = 195; break;
                case 180: shift = 171; break;
                case 181: shift = 131; break;
                case 182: shift = 193; break;
                case 183: shift = 50; break;
                case 184: shift = 101; break;
                case 185: shift = 63; break;
                case 186: shift = 204; break;
                case 187: shift = 129; break;
                case 188: shift = 233; break;
                case 189: shift = 30; break;
                case 190: shift = 169; break;
                case 191: shift = 221; break;
                case 192: shift = 225; break;
                case 193: shift = 166; break;
                case 194: shift = 180; break;
                case 195: shift = 165; break;
                case 196: shift = 16; break;
                case 197: shift = 198; break;
                case 198: shift = 249; break;
                case 199: shift = 136; break;
                case 200: shift = 210; break;
                case 201: shift = 203; break;
                case 202: shift = 242; break;
                case 203: shift = 43; break;
                case 204: shift = 194; break;
                case 205: shift = 224; break;
                case 206: shift = 176; break;
                case 207: shift = 215; break;
                case 208: shift = 11; break;
                case 209: shift = 167; break;
                case 210: shift = 243; break;
                case 211: shift = 39; break;
                case 212: shift = 157; break;
                case 213: shift = 32; break;
                case 214: shift = 10; break;
                case 215: shift = 3; break;
                case 216: shift = 69; break;
                case 217: shift = 184; break;
                case 218: shift = 186; break;
                case 219: shift = 191; break;
                case 220: shift = 123; break;
                case 221: shift = 62; break;
                case 222: shift = 251; break;
                case 223: shift = 94; break;
                case 224: shift = 53; break;
                case 225: shift = 27; break;
                case 226: shift = 75; break;
                case 227: shift = 207; break;
                case 228: shift = 106; break;
                case 229: shift = 95; break;
                case 230: shift = 223; break;
                case 231: shift = 134; break;
                case 232: shift = 236; break;
                case 233: shift = 200; break;
                case 234: shift = 164; break;
                case 235: shift = 145; break;
                case 236: shift = 238; break;
                case 237: shift = 142; break;
                case 238: shift = 33; break;
                case 239: shift = 57; break;
                case 240: shift = 76; break;
                case 241: shift = 89; break;
                case 242: shift = 70; break;
                case 243: shift = 201; break;
                case 244: shift = 181; break;
                case 245: shift = 105; break;
                case 246: shift = 220; break;
                case 247: shift = 177; break;
                case 248: shift = 116; break;
                case 249: shift = 9; break;
                case 250: shift = 185; break;
                case 251: shift = 237; break;
                case 252: shift = 234; break;
                case 253: shift = 114; break;
                case 254: shift = 52; break;
                default: shift = 66; break;
            }
            // The even-position key starts from the salt's low byte minus the shift, wrapped back
            // into 0..255; with salt 30851 (low byte 131) and a shift of 7, it starts at 124.
            int evenKey = (salt & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses bits 8 to 15 of the salt in the same way; for salt 30851
            // that byte is 120, so with a shift of 7 it starts at 113.
            int oddKey = ((salt & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions keep separate running keys. After each character, its key is
            // rotated right by 3 within 8 bits and XORed with the character just produced, so each
            // character depends on the earlier ones of the same parity and the loop has to run
            // front to back.
            for (int idx = 0; idx < chars.length; idx++) {
                if (idx % 2 == 0) {
                    chars[idx] = (char) (chars[idx] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[idx]) & 0xff;
                } else {
                    chars[idx] = (char) (chars[idx] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[idx]) & 0xff;
                }
            }
            // Interned and cached, so repeated lookups of one id return the same String without
            // working it out again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
    
    /**
     * Shared by every queue for the retry and flush timers; it has to be initialised after the
     * static block above because its name comes from decode.
     */
    private static Scheduler scheduler = new Scheduler(decode(282, 30851));
    private static final LoggerWrapper log = Logger.getLogger(decode(302, -28145));
    
    /**
     * Supplies the namespace options, the user and the metadata provider used by the constructor,
     * getUser and subscribe.
     */
    private final SubscriptionRequest session;
    /**
     * Taken from ItemSession for this session's namespace; EnqueueTask and SubmitTask run on it
     * rather than on the caller's thread.
     */
    private final Worker worker;
    /**
     * Set only by the first submit; later controllers are ignored. describe, logDroppedRange,
     * onFailure and requestItem all dereference it, so they depend on submit having run first.
     */
    private SessionController connection;
    /**
     * Created on first use by getEntry; entries are added for each new key and this class never
     * removes them.
     */
    private HashMap<String, ItemState> entriesByKey;
    
    public ItemRequestQueue(SubscriptionRequest session) {
        this.session = session;
        
        Namespace namespace = session.getOptions();
        worker = ItemSession.getInstance().getWorker(namespace);
    }
    
    /**
     * Returns the key's state, creating it on first sight. base is the last sequence number
     * treated as handled, so the first expected number is base + 1: 0 for a snapshot key (base -1)
     * and 1 otherwise (base 0).
     */
    private ItemState getEntry(String key, boolean snapshot) {
        if (entriesByKey == null) {
            entriesByKey = new HashMap<>();
        }
        
        ItemState state = entriesByKey.get(key);
        
        if (state == null) {
            state = new ItemState(null);
            state.key = key;
            state.base = snapshot ? -1 : 0;
            
            entriesByKey.put(key, state);
        }
        
        return state;
    }
    
    /**
     * Upper bound on how long a queued request waits for its predecessors, read once at class
     * load; half of it is the flush period, and it is also the retry delay after a failure.
     */
    private static long timeoutMillis;
    
    static {
        // Falls back to 30000 ms, which makes the flush timer 15000 ms.
        timeoutMillis = ConfigManager.getLong(decode(319, 27241), 30000L);
    }
    
    /**
     * Accepts one request and, under the lock, either dispatches it at once, queues it to wait for
     * missing predecessors, or rejects it as stale or duplicate with an ItemSubscriptionException.
     * elapsedTime is the caller's wait budget for a queued request, and highPriority travels with
     * the request as its authorized flag.
     */
    public void submit(final ItemRequest item, Long elapsedTime, final boolean highPriority, SessionController controller) throws ItemSubscriptionException {

        // The wrapped logger is stored back on the item so the tasks and listeners created later
        // log through the same wrapper.
        Logger log = ItemRequestQueue.log.wrap(item.logger);
        item.logger = log;
        
        synchronized (this) {
            // Only the first caller's controller is kept; see the connection field.
            if (this.connection == null) {
                this.connection = controller;
            }
            
            final ItemState entry = getEntry(item.getKey(), item.isSnapshot());
            final Integer sequence = item.getSequence();

            // Non-deferred requests must carry a sequence number and are dispatched strictly in
            // order, one per key.
            if (!item.isDeferred()) {
                assert sequence != null;

                // With base 4, sequence 3 is stale, 4 is a duplicate, and 5 runs at once unless
                // the key is busy; 6 and above wait in the queue.
                if (sequence < entry.base) {
                    String msg = decode(272, -13060) + describe(entry.key, sequence) + decode(278, 32402);
                    log.warn(msg);
                    throw new ItemSubscriptionException(decode(273, -4042), SubscriptionErrors.STALE_REQUEST);

                } else if (sequence == entry.base) {
                    String msg = decode(315, 19170) + describe(entry.key, sequence) + decode(303, 9223);
                    log.warn(msg);
                    throw new ItemSubscriptionException(decode(292, -9447), SubscriptionErrors.DUPLICATE_REQUEST);

                } else if (sequence == entry.base + 1 && !entry.scheduled) {
                    
                    // Marks the key busy and records number base + 1 as in flight before the
                    // worker picks it up, so a concurrent submit of the same number hits the
                    // duplicate check below.
                    entry.scheduled = true;
                    entry.sendPending = true;
                    worker.execute(new EnqueueTask(this, item, entry, highPriority, decode(277, 7984)));
                    
                } else {
                    
                    // Reaching this branch with sequence at most base + 1 means it equals base + 1
                    // while the key is busy.
                    if (sequence <= entry.base + 1) {
                        assert sequence == entry.base + 1 && entry.scheduled;

                        // sendPending means the request numbered base + 1 is already in flight, so
                        // a second one with that number is a duplicate rather than a wait.
                        if (entry.sendPending) {
                            String msg = decode(305, 13925) + describe(entry.key, sequence) + decode(313, -15854);
                            log.warn(msg);
                            throw new ItemSubscriptionException(decode(289, 14157), SubscriptionErrors.DUPLICATE_REQUEST);
                        }
                    }
                    
                    // A missing budget or one longer than timeoutMillis is cut to timeoutMillis,
                    // and a negative one is replaced by it; only the over-long case is logged.
                    if (elapsedTime == null || elapsedTime > timeoutMillis) {
                        if (elapsedTime != null) {
                            String msg = decode(317, -15851) + elapsedTime + decode(316, -17775) + describe(entry.key, sequence) + decode(288, 19218) + timeoutMillis + decode(298, 20071);
                            log.debug(msg);
                        }
                        
                        elapsedTime = timeoutMillis;

                    } else if (elapsedTime < 0) {
                        
                        elapsedTime = timeoutMillis;
                    }
                    
                    // When the request is inserted, a retry is timed for its deadline so the key
                    // moves on even if the missing predecessors never arrive.
                    if (enqueueWithDeadline(item, entry, highPriority, elapsedTime)) {
                        
                        scheduleRetry(entry, elapsedTime);
                        
                        // A waiting request on an idle key is logged at info level, while one
                        // queued behind a busy key is only logged at debug level.
                        if (!entry.scheduled) {
                            String msg = decode(307, 5658) + describe(entry.key, sequence) + decode(297, 26752) + elapsedTime + decode(309, -3450);
                            log.info(msg);
                        } else {
                            String msg = decode(318, 27463) + describe(entry.key, sequence) + decode(276, -29564) + elapsedTime + decode(309, -3450);
                            log.debug(msg);
                        }
                        
                    } else {
                        
                        // The insert fails only when an entry with the same sequence number is
                        // already queued.
                        String msg = decode(305, 13925) + describe(entry.key, sequence) + decode(281, 18120);
                        log.warn(msg);
                        throw new ItemSubscriptionException(decode(289, 14157), SubscriptionErrors.DUPLICATE_REQUEST);
                    }
                }
                
            } else {

                // A deferred request without a sequence number skips the ordering checks and only
                // goes to the worker.
                if (sequence != null) {
                    if (sequence < entry.base) {
                        String msg = decode(304, -4720) + describe(entry.key, sequence) + decode(287, 25372);
                        log.warn(msg);
                        throw new ItemSubscriptionException(decode(279, -13707), SubscriptionErrors.STALE_REQUEST);

                    } else if (sequence == entry.base) {
                        String msg = decode(305, 13925) + describe(entry.key, sequence) + decode(293, -32332);
                        log.warn(msg);
                        throw new ItemSubscriptionException(decode(289, 14157), SubscriptionErrors.DUPLICATE_REQUEST);
                        
                    } else if (!tryEnqueue(item, entry)) {
                        // tryEnqueue refuses only an entry whose sequence number is already
                        // queued.
                        String msg = decode(305, 13925) + describe(entry.key, sequence) + decode(299, 1746);
                        log.warn(msg);
                        throw new ItemSubscriptionException(decode(289, 14157), SubscriptionErrors.DUPLICATE_REQUEST);
                    }

                    // Drops expired entries right away and arms the periodic flush while some
                    // remain.
                    scheduleFlush(entry);
                }
                
                // For a deferred request the work is handed to the worker whether or not its
                // number was absorbed by the fast path or queued.
                worker.execute(new SubmitTask(this, item, highPriority));
            }
        }
    }
    
    /**
     * Inserts the request into the key's queue, kept in ascending sequence order, with a deadline
     * of now plus duration; it returns false and inserts nothing if that number is already queued.
     * authorized is stored as the entry's active flag, which pollNext's caller passes on to
     * request.
     */
    private static boolean enqueueWithDeadline(ItemRequest item, ItemState entry, boolean authorized, long duration) {
        assert item.getSequence() != null;

        Integer sequence = item.getSequence();

        // The caller only queues numbers ahead of the next one, or the next one itself while the
        // key is busy.
        assert sequence > entry.base + 1 || sequence == entry.base + 1 && entry.scheduled;
        
        // The queue is created here and set back to null by pollNext once it drains.
        if (ItemState.getQueue(entry) == null) {
            ItemState.setQueue(entry, new LinkedList<SubscriptionEntry>());
        }
        
        SubscriptionEntry se = new SubscriptionEntry(null);
        se.subscription = item;
        se.active = authorized;
        se.timestamp = System.currentTimeMillis() + duration;
        
        // The common case of a number above all queued ones appends directly; otherwise the list
        // is scanned. For example, with ids [5, 8] queued, 7 stops at 8, steps back and is
        // inserted between them.
        if (ItemState.getQueue(entry).isEmpty()) {
            ItemState.getQueue(entry).add(se);
        } else if (ItemState.getQueue(entry).getLast().getId() < sequence) {
            ItemState.getQueue(entry).addLast(se);
        } else {
            
            ListIterator<SubscriptionEntry> iter = ItemState.getQueue(entry).listIterator();
            while (iter.hasNext()) {
                SubscriptionEntry cmp = iter.next();
                
                if (cmp.getId() == sequence) {
                    return false;
                }
                
                // Stepping back puts the cursor before the larger entry, so iter.add places the
                // new one in front of it; if no larger entry exists, the add happens at the end.
                if (cmp.getId() > sequence) {
                    iter.previous();
                    break;
                }
            }
            
            iter.add(se);
        }
        
        return true;
    }
    
    /**
     * Ordering for deferred requests. A number that is exactly next on an empty queue just
     * advances base; any other number is recorded with a deadline and removed later by
     * flushExpired. It returns false only for a number already queued.
     */
    private static boolean tryEnqueue(ItemRequest item, ItemState entry) {
        assert item.getSequence() != null;

        Integer sequence = item.getSequence();
        
        if (ItemState.getQueue(entry) == null) {
            ItemState.setQueue(entry, new LinkedList<SubscriptionEntry>());
        }
        
        // For example, with base 4 and nothing queued, sequence 5 moves base to 5 and stores
        // nothing.
        if (sequence == entry.base + 1 && ItemState.getQueue(entry).isEmpty()) {
            entry.base++;
            return true;
        
        }
        
        SubscriptionEntry se = new SubscriptionEntry(null);
        // A copy of the request, built with a null first argument, is stored, so the queued entry
        // does not hold the caller's object.
        se.subscription = new ItemRequest(null, item.getKey(), item.isDeferred(),
                item.getSequence(), item.isSnapshot(), item.logger);
        se.timestamp = System.currentTimeMillis() + timeoutMillis;
        
        // This queue is kept in descending sequence order: with [9, 6] queued, 7 passes 9, steps
        // back at 6 and ends up as [9, 7, 6].
        ListIterator<SubscriptionEntry> iter = ItemState.getQueue(entry).listIterator();
        while (iter.hasNext()) {
            SubscriptionEntry cmp = iter.next();
            
            if (cmp.getId() == sequence) {
                return false;
            }
            
            if (cmp.getId() < sequence) {
                iter.previous();
                break;
            }
            
            // The deadline is lowered to the earliest deadline among the higher numbers passed on
            // the way, so an entry never expires later than those above it, and the last entry
            // expires first.
            if (cmp.timestamp < se.timestamp) {
                se.timestamp = cmp.timestamp;
            }
        }
        
        iter.add(se);
        return true;
    }
    
    /**
     * Removes expired entries from the low end of the descending queue, advancing base past each
     * one and reporting the numbers skipped before it. It returns true once the queue is empty and
     * false as soon as the lowest remaining entry is still within its deadline. The queue must not
     * be null here.
     */
    private boolean flushExpired(ItemState entry) {
        
        long ts = System.currentTimeMillis();
        
        while (!ItemState.getQueue(entry).isEmpty()) {
            
            final SubscriptionEntry se = ItemState.getQueue(entry).getLast();
            
            if (se.timestamp >= ts) {
                return false;
            
            }
            
            // With base 4 and an expired entry 8, numbers 5 to 7 are reported as dropped and base
            // becomes 8.
            logDroppedRange(entry.key, se.getId(), entry.base + 1, se.subscription.logger);

            ItemState.getQueue(entry).removeLast();
            entry.base = se.getId();
        }
        
        return true;
    }
    
    /**
     * Arms one flush timer at a time, guarded by scheduled, and only while unexpired entries
     * remain. When the timer fires, flush clears the flag and calls this again, so the timer
     * repeats every timeoutMillis / 2 until the queue drains.
     */
    private void scheduleFlush(ItemState entry) {
        
        if (!flushExpired(entry) && !entry.scheduled) {
            scheduler.schedule(new ScheduleFlushTask(this, entry), timeoutMillis / 2L);
            entry.scheduled = true;
        }
    }
    
    /**
     * Each call schedules its own RetryTask; retry ignores the ones that fire while the key is
     * busy.
     */
    private void scheduleRetry(ItemState entry, long millis) {
        scheduler.schedule(new RetryTask(this, entry), millis);
    }
    
    /**
     * Called when dispatching the key's current request throws a metadata exception. The failed
     * number is counted as handled by moving base on, and the key is released and retried after
     * the full timeout instead of being dispatched again at once.
     */
    private void onFailure(ItemState entry, Throwable e) {
        connection.getState().getLog().log(decode(314, 20703), e);
        
        synchronized (this) {
            assert entry.scheduled;
            
            entry.scheduled = false;
            entry.base++;
            
            scheduleRetry(entry, timeoutMillis);
        }
    }
    
    /**
     * Takes the key's next request to dispatch, or returns null and marks the key idle when there
     * is nothing to send yet. The caller must hold the key as busy. A gap before the head is
     * skipped only once the head's deadline has passed; otherwise the RetryTask timed at that
     * deadline comes back later.
     */
    private SubscriptionEntry pollNext(ItemState entry) {
        SubscriptionEntry head = null;
        int next;
        
        synchronized (this) {
            assert entry.scheduled;

            // A set sendPending means the previously dispatched number has finished, so base moves
            // past it before the next one is chosen.
            if (entry.sendPending) {
                entry.base++;
                entry.sendPending = false;
            }
            
            // No queue means nothing is waiting, and an empty one is dropped so it will be created
            // again on the next insert.
            if (ItemState.getQueue(entry) == null) {
                entry.scheduled = false;
                
                return null;
            
            } else if (ItemState.getQueue(entry).isEmpty()) {
                ItemState.setQueue(entry, null);
                entry.scheduled = false;
                
                return null;
            }
            
            head = ItemState.getQueue(entry).getFirst();
            
            // For example, with base 4 and head 7 expired, base becomes 6, 7 is taken and numbers
            // 5 and 6 are reported as skipped.
            next = entry.base + 1;
            assert head.getId() >= next;

            if (head.getId() > next) {
                // the missing sequence numbers are skipped only once the head entry has expired

                if (head.timestamp > System.currentTimeMillis()) {
                    // next entry is not expired: exit
                    entry.scheduled = false;
                    
                    return null;
                    
                } else {
                    // skip the missing sequence numbers before the head entry
                    entry.base = head.getId() - 1;
                }
            }
            
            assert head.getId() == entry.base + 1;

            // The head is removed while the lock is still held, so two callers cannot take the
            // same entry.
            ItemState.getQueue(entry).removeFirst();

            assert entry.scheduled;
            
            // The taken number counts as in flight: the key stays busy and base moves past it on
            // the next pollNext.
            entry.sendPending = true;
        }
        
        // Reporting happens after the lock is released; next holds base + 1 from before any skip,
        // so the range covers exactly the numbers jumped over.
        logDroppedRange(entry.key, head.getId(), next, head.subscription.logger);
        
        return head;
    }
    
    /**
     * Reports the numbers from next up to first - 1 as dropped, and does nothing when first is not
     * above next. A single gap is reported by its own number; a longer one is reported by its last
     * number together with the count, so first 8 and next 5 give a count of 3 reported at 7.
     */
    private void logDroppedRange(String key, int first, int next, Logger logger) {
        int n = first - next;
        
        if (n > 0) {
            if (n == 1) {
                logger.warn(decode(285, -23218) + describe(key, next) + decode(301, 4122));
                connection.reportDropped(key, next, SubscriptionErrors.SKIPPED_REQUEST);
                return;
            }
            
            String msg = decode(311, 12124) + describe(key, next) + decode(290, 28562) + describe(key, first - 1) + decode(295, 18792);
            logger.warn(msg);
            connection.reportDropped(key, first - 1, SubscriptionErrors.forCount(n));
        }
    }
    
    /**
     * Subscribes through the connection, either immediately for authorized requests or deferred
     * otherwise, and attaches a RequestListener carrying the key and sequence number so completion
     * can be traced back here. A SessionException does not propagate: it is logged and turned into
     * an already completed Subscription with no listener attached.
     */
    private Subscription requestItem(ItemRequest item, boolean authorized, String from) throws MetadataLookupException, MetadataException, MetadataUnavailableException {
        Logger log = item.logger;
        
        String key = item.getKey();
        Integer sequence = item.getSequence();
        
        try {
            final Subscription subscription;
            
            log.debug(decode(300, 29106) + from + decode(294, 27060) + describe(key, sequence));
            
            if (authorized) {
                assert sequence != null;

                subscription = connection.subscribeNow(item);
            } else {
                subscription = connection.subscribeLater(item);
            }
            
            subscription.setListener(new RequestListener(this, subscription, log, from, key, sequence, authorized));
            
            return subscription;
            
        } catch (SessionException activationException) {
            log.info(decode(312, -8677) + from + decode(310, -27510) + describe(key, sequence) + decode(283, 5282) + activationException.getMessage() + "");
            
            // The substitute Subscription uses the connection's session id and is completed at
            // once, so callers see the request as finished rather than failed.
            Subscription subscription = new Subscription(connection.getState().getSessionId());

            subscription.complete();

            return subscription;
        }
    }
    
    /**
     * Runs the metadata provider's check for the request's group and reports the result through
     * the returned Subscription instead of throwing for the exceptions it catches. With an
     * asynchronous provider, the outcome arrives later through the MetadataListener, so the
     * Subscription may still be pending when it is returned.
     */
    public Subscription subscribe(final ItemRequest item, String sessionId, boolean wrapLog) throws MetadataLookupException, MetadataUnavailableException {
        Logger log = wrapLog ? ItemRequestQueue.log.wrap(item.logger) : item.logger;
        
        final AbstractMetadataProvider metadata = session.getMode();
        if (log.isDebugEnabled()) {
            // The request's parameters are formatted only when debug is enabled, with clamp(1000)
            // applied to them first.
            String msg = decode(306, 11300) + item.getParams().clamp(1000);
            log.debug(msg);
        }

        final Subscription subscription = new Subscription(sessionId);
        
        if (metadata.isAsynchronous()) {
            MetadataListener listener = new MetadataListener(this, subscription, log);
            
            try {
                metadata.subscribeAsync(session.getUser(), sessionId, item.getParams().getGroup(), listener);
            } catch (MetadataWrapException me) {
                subscription.setError(me);
            }
            
        } else {
            try {
                // When the synchronous check returns normally, the Subscription is completed here;
                // each exception type below is recorded on it in a different way.
                metadata.subscribeSync(session.getUser(), sessionId, item.getParams().getGroup());
                
                subscription.complete();

            } catch (MetadataWrapException me) {
                subscription.setError(me);
            } catch (NotificationException ne) {
                // A NotificationException is logged as an error with the session options and
                // recorded as a failure built from its text.
                log.error(decode(296, 27422) + session.getOptions() + decode(291, 31533) + ne.getMessage());
                
                String msg = ne.toString();
                subscription.setFailure(new Checks(decode(284, -13127) + msg, false));
            } catch (CreditsException ce) {
                int code = ce.getClientErrorCode();
                String message = ce.getClientErrorMsg();
                // A CreditsException carries a client-facing code and message, which are passed on
                // together with the user.
                subscription.setCreditsError(new ItemErrorUpdate(session.getUser(), ce.getMessage(), code, message));
            }
        }
        
        return subscription;
    }
    
    // What the queue's tasks and listeners go on with.

    String getUser() {
        return session.getUser();
    }

    /**
     * Carries out a request; one of a key that cannot be counts as done, and the next ones of the key
     * are tried later.
     */
    void request(ItemState entry, ItemRequest item, boolean authorized, String from) {
        try {
            requestItem(item, authorized, from);
        } catch (MetadataLookupException | MetadataException | MetadataUnavailableException e) {
            // A null entry means the request is not tied to any key's ordering, so the error is
            // only logged; otherwise the key is released and retried through onFailure.
            if (entry == null) {
                item.logger.warn(e.getMessage(), e);
            } else {
                onFailure(entry, e);
            }
        }
    }

    /**
     * A request of the key is carried out: the next one follows, if its turn has come.
     */
    void onDone(String key, String from) {
        ItemState entry;
        synchronized (this) {
            entry = entriesByKey.get(key);
            // Only a key with a request in flight moves on; a missing entry or an idle key is left
            // alone, so stray or repeated completions do nothing.
            if (entry == null || !entry.sendPending) {
                return;
            }
        }
        // requestNext is called after the lock is released; pollNext takes it again for the state
        // change.
        requestNext(entry, from);
    }

    /**
     * The wait of the key for its missing requests is over: unless one is being carried out, the
     * next one waiting goes, those still missing skipped.
     */
    void retry(ItemState entry) {
        synchronized (this) {
            // A busy key already advances through onDone, so a retry is dropped then. Otherwise
            // the key is claimed and sendPending cleared, so that pollNext does not move base
            // again for a request that onFailure already counted.
            if (entry.scheduled) {
                return;
            }
            entry.scheduled = true;
            entry.sendPending = false;
        }
        requestNext(entry, "");
    }

    /**
     * Called by the flush timer: clearing scheduled lets scheduleFlush drop newly expired entries
     * and arm the next timer if some remain.
     */
    void flush(ItemState entry) {
        synchronized (this) {
            entry.scheduled = false;
            scheduleFlush(entry);
        }
    }

    /**
     * Dispatches outside the lock; when pollNext returns null, the key has already been marked
     * idle.
     */
    private void requestNext(ItemState entry, String from) {
        SubscriptionEntry next = pollNext(entry);
        if (next != null) {
            request(entry, (ItemRequest) next.subscription, next.active, from);
        }
    }

    /**
     * Builds the identifying text used in log and exception messages; it reads the session id from
     * the connection, so it needs submit to have run first. An empty key requires a sequence
     * number and is described by that number alone.
     */
    private String describe(String key, Integer sequence) {
        String sessionId = connection.getState().getSessionId();
        
        if (key.length() == 0) {
            assert sequence != null;
            return sequence + decode(308, 10426) + sessionId;
        
        } else if (sequence != null) {
            return key + "" + sequence + decode(286, -1763) + sessionId;
        
        } else {
            return key + decode(280, -13733) + sessionId;
        }
    }
}
