package com.soldanor.subscription3;

import com.soldanor.engine.ItemValidator;
import com.soldanor.engine.SubscriptionException;
import com.soldanor.engine.TaskScheduler;
import com.soldanor.engine.errors.SubscriptionErrors;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.engine.session.Requester;
import com.soldanor.engine.session.RequesterFlag;
import com.soldanor.engine.session.Subscription;
import com.soldanor.init.LogChannel;
import com.soldanor.init.LogLevel;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.kernel.adapter.AdapterException;
import com.soldanor.kernel.adapter.DataAdapterException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.kernel.delivery.UpdateSender;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.logging.LogContext;
import com.soldanor.util.logging.LogScope;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionManager {

    // -------------------------------------------------------------------------------------------
    // Encoded string tables
    // -------------------------------------------------------------------------------------------

    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    // unpacks the encoded string table: two packed blocks of length-prefixed chunks,
    // each chunk XOR-masked with the block key and a 7-step position mask
    static {
        String[] strings = new String[53];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u000f';
        int pos = -1;
        int blockKey = 126;
        boolean secondBlock = false;
        while (true) {
            pos++;
            if (data.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (blockKey ^ chunkMask(n % 7)));
                n++;
            } while (n < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            pos = -1;
            blockKey = 58;
            secondBlock = true;
        }
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[53];
    }

    // -------------------------------------------------------------------------------------------
    // Static fields
    // -------------------------------------------------------------------------------------------

    private static final LogScope requestLogScope = LogContext.createRoot(decodeString(5246, 12077));

    /**
     * Module logger.
     */
    private static final LogChannel   logger      = LogChannel.forName(decodeString(5208, 21540));
    private static final LogChannel   traceLogger = LogChannel.forName(decodeString(5221, -16301));

    /**
     * Events logger.
     */
    private static final Logger       eventLogger = LoggerFactory.getLogger(decodeString(5203, -18558));

    /**
     * Configuration options.
     */
    public static final SubscriptionConfig config   = ServiceRegistry.get(SubscriptionConfig.class);

    /**
     * The singleton instance of this class.
     */
    private static SubscriptionManager instance = null;


    // -------------------------------------------------------------------------------------------
    // Instance fields
    // -------------------------------------------------------------------------------------------

    /**
     * The hash map that contains subscription entries.
     * Map keys are {@link String} objects
     * Map values are {@link SubscriptionEntry} objects.
     */
    private final ConcurrentHashMap<String,SubscriptionEntry> entries;
    private final ItemValidator itemValidator;

    // -------------------------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------------------------

    public SubscriptionManager() {

        itemValidator = new ItemValidator(config.validationPolicy);

        entries = new ConcurrentHashMap<String,SubscriptionEntry>();

        JmxBeans.register(new CleanupListener(this));
    }

    /**
     * Method that returns current singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public synchronized static SubscriptionManager getInstance() {

        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    // -------------------------------------------------------------------------------------------
    // Private methods
    // -------------------------------------------------------------------------------------------

    private static final void logDebug(String reqId, String message) {
        if (logger.isDebugEnabled()) {
            logger.debug(decodeString(5186, -17524) + reqId + " " + message);
        }
    }

    private void register(String reqId, SubscriptionEntry entry) {
        SubscriptionEntry prevEntry = entries.put(reqId, entry);
        if (prevEntry != null) {
            // restore the previous entry
            entries.put(reqId,prevEntry);
            throw new IllegalArgumentException(decodeString(5204, -18096));
        }
    }

    private SubscriptionEntry find(String reqId) {
        return entries.get(reqId);
    }

    private SubscriptionEntry unregister(String reqId) {
        SubscriptionEntry entry = entries.remove(reqId);
        logDebug(reqId, decodeString(5215, -27616));
        assert entry != null;
        return entry;
    }

    private void scheduleDelayedRelease(String reqId, long delay,
            SubscriptionEntry entry, Requester requester) {

        assert entry.clientCount == 0;
        logDebug(reqId, decodeString(5199, -3845) + delay + decodeString(5184, -13870));

        DelayedReleaseTask task = new DelayedReleaseTask(this, reqId, entry.chainId, requester);
        long start = System.currentTimeMillis() + delay;
        TaskScheduler.getInstance().schedule(task, 0L, start, false);
    }

    private void scheduleClose(String reqId, Subscription subscription, long delay) {
        if (delay <= 0L) {
            // close the subscription
            subscription.close();
            logDebug(reqId, decodeString(5218, 5224));
        } else {
            logDebug(reqId, decodeString(5217, 1010) + delay + decodeString(5205, -4824));
            // schedule task to close the subscription
            DelayedCloseTask closeTask = new DelayedCloseTask(this, subscription, reqId);
            long start = System.currentTimeMillis() + delay;
            TaskScheduler.getInstance().schedule(closeTask, 0L, start, false);
        }
    }

    private boolean doActivate(String reqId, SubscriptionEntry entry,
            long delay, Requester requester, boolean force, boolean activateFailureToRequester) throws AdapterException {

        // check if activation is allowed
        synchronized (entry) {
            if (entry.clientCount == -1 && !force) {
                logDebug(reqId, decodeString(5229, 21272));
                return false;
            }
        }

        // check if already activated
        if (entry.subscription.isActivated()) {
            logDebug(reqId, decodeString(5202, 23329));
            return false;
        }

        logDebug(reqId, decodeString(5206, -21610));

        assert reqId.equals(entry.subscription.getRequestId());

        try {
            boolean isActive;
            try {

                isActive = entry.subscription.activate(requester, false, false,
                        activateFailureToRequester);

            } catch (Throwable e) {
                // a failed activation call is handled as if it had returned true
                synchronized (entry) {
                    assert entry.subscription.isActivated();
                }

                // time elapsed since the request was received
                long elapsedTime = System.currentTimeMillis() - entry.subscription.getRequestTime();

                if (!requester.hasFlag(RequesterFlag.ERROR_REPORTED)) {
                    entry.subscription.getLogContext().info(decodeString(5230, -817) + requester.session.getId()
                            + decodeString(5210, 12831) + requester.getDescription() + decodeString(5214, 5669));
                }

                LoggerFactory lf = entry.subscription.getLogContext().getLoggerFactory();
                if (lf != null) {
                    eventLogger.log(LogLevel.INFO, decodeString(5243, -9634) + reqId + decodeString(5241, 12946)
                            + elapsedTime + decodeString(5192, 21123), lf);
                } else {
                    eventLogger.defaultLogger().info(decodeString(5243, -9634) + reqId + decodeString(5241, 12946)
                            + elapsedTime + decodeString(5184, -13870));
                }

                requester.session.addSubscription(reqId);

                entry.subscription.setRunning(true);
                throw e;
            }
            if (isActive) {
                synchronized (entry) {
                    assert entry.subscription.isActivated();
                }

                // System current time in milliseconds
                long currentTime = System.currentTimeMillis();

                // time elapsed since the request was received
                long elapsedTime = currentTime - entry.subscription.getRequestTime();

                if (!requester.hasFlag(RequesterFlag.ERROR_REPORTED)) {
                    LogContext logContext = entry.subscription.getLogContext();
                    logContext.info(decodeString(5222, -32516) + requester.session.getId()
                            + decodeString(5185, -10084) + requester.getDescription() + decodeString(5191, -29119));
                }

                LoggerFactory lf = entry.subscription.getLogContext().getLoggerFactory();
                if (lf != null) {
                    eventLogger.log(LogLevel.INFO, decodeString(5197, 18301) + reqId + decodeString(5207, 18910)
                            + elapsedTime + decodeString(5226, 10439), lf);
                } else {
                    eventLogger.defaultLogger().info(decodeString(5243, -9634) + reqId + decodeString(5241, 12946)
                            + elapsedTime + decodeString(5184, -13870));
                }

                requester.session.addSubscription(reqId);

                entry.subscription.setRunning(true);
            }
        } catch (Throwable e) {
            logDebug(reqId, decodeString(5188, 10030));
            if (!requester.hasFlag(RequesterFlag.ERROR_REPORTED)) {
                scheduleClose(reqId, entry.subscription, config.closeTimeout - delay);
            }
            throw e;
        }
        logDebug(reqId, decodeString(5220, -29386));
        if (!requester.hasFlag(RequesterFlag.ERROR_REPORTED)) {
            scheduleClose(reqId, entry.subscription, config.closeTimeout - delay);
        }

        return true;
    }

    private void releaseEntry(String reqId, SubscriptionEntry entry, Requester requester,
            long delay) {

        synchronized (entry) {
            assert entry.clientCount > 0;
            entry.clientCount--;
            // no other clients left for this subscription
            if (entry.clientCount == 0) {
                if (!entry.subscription.isActivated()) {
                    scheduleDelayedRelease(reqId, delay, entry, requester);
                } else {
                    scheduleDelayedRelease(reqId, 0L, entry, entry.subscription.getRequester());
                }
            } else {
                logDebug(reqId, decodeString(5194, 12278) + entry.clientCount + "");
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------------------------

    public void releaseAfterDelay(String reqId, long delay, Requester requester) {

        logDebug(reqId, decodeString(5231, -28713));

        SubscriptionEntry entry = find(reqId);
        assert entry != null;
        releaseEntry(reqId, entry, requester, config.releaseDelay + delay);
    }

    public void releaseImmediately(String reqId, Requester requester) {

        logDebug(reqId, decodeString(5187, -21848));
        SubscriptionEntry entry = find(reqId);
        assert entry != null;
        releaseEntry(reqId, entry, requester, 0L);
    }

    public void releaseWithDefaultDelay(String reqId, Requester requester) {
        if (config.defaultReleaseDelay > 0L) {
            logDebug(reqId, decodeString(5228, 12127));
            SubscriptionEntry entry = find(reqId);
            assert entry != null;
            releaseEntry(reqId, entry, requester, config.defaultReleaseDelay);
        } else {
            releaseImmediately(reqId, requester);
        }
    }

    public boolean tryActivate(String reqId, Requester requester,
            boolean force, boolean activateFailureToRequester) throws AdapterException {

        logDebug(reqId, decodeString(5240, -18352));
        SubscriptionEntry entry = find(reqId);
        if (entry == null) {
            logDebug(reqId, decodeString(5198, 11835));
            return false;
        }
        return doActivate(reqId, entry, 0L, requester, force,
                activateFailureToRequester);
    }

    public void activate(String reqId, Requester requester,
            boolean activateFailureToRequester) throws AdapterException {

        tryActivate(reqId, requester, true, activateFailureToRequester);
    }

    private void deactivate(String reqId, int chainId, long delay,
            Requester requester) throws AdapterException {

        logDebug(reqId, decodeString(5219, -5901));

        SubscriptionEntry entry = find(reqId);
        if (entry == null) {
            logDebug(reqId, decodeString(5195, -10685));
            return;
        }

        synchronized (entry) {
            if (entry.chainId != chainId) {
                logDebug(reqId, decodeString(5227, 6664));
                return;
            }
            assert entry.clientCount == 0;
            entry.clientCount = -1;
        }
        try {
            doActivate(reqId, entry, delay, requester, true, false);
        } catch (Throwable e) {

            // cleanup
            if (entry.subscription.getLogContext().isDebugEnabled()) {
                entry.subscription.getLogContext().debug(decodeString(5212, -13459));
            }
            unregister(reqId);
            throw e;
        }

        // cleanup
        if (entry.subscription.getLogContext().isDebugEnabled()) {
            entry.subscription.getLogContext().debug(decodeString(5189, -32380));
        }
        unregister(reqId);
    }

    public Subscription subscribe(String reqId, UpdateSender sender,
            LoggerFactory factory) throws SubscriptionException {

        logDebug(reqId, decodeString(5242, -31654));

        SubscriptionEntry entry = find(reqId);
        if (entry == null) {
            if (config.filterEnabled) {
                // new subscription filter check
                boolean itemValid = itemValidator.isAllowed(reqId, factory);
                if (!itemValid) {
                    throw new SubscriptionException(SubscriptionErrors.ITEM_REJECTED.requester(), decodeString(5190, -14687), reqId);
                }
            }
            throw new SubscriptionException(SubscriptionErrors.ITEM_NOT_FOUND.requester(), decodeString(5225, -18359), reqId);
        }
        synchronized (entry) {
            if (entry.subscription.isActivated()) {
                throw new SubscriptionException(entry.subscription.getRequester(), decodeString(5209, -12212), reqId, entry.subscription.getFailure());
            }

            if (entry.clientCount == -1) {
                throw new SubscriptionException(SubscriptionErrors.SUBSCRIPTION_CLOSING.requester(), decodeString(5216, -20524), reqId, entry.subscription.getFailure());
            }

            if (entry.clientCount == 0) {
                logDebug(reqId, decodeString(5211, 32098));
                entry.chainId++;
            } else {
                logDebug(reqId, decodeString(5213, -14177));
            }
            entry.clientCount++;
            sender.attach(entry.channel);
        }
        return entry.subscription;
    }

    public Subscription lookup(String dataId, UpdateSender sender, LoggerFactory lf) throws SubscriptionException {
        SubscriptionEntry entry = find(dataId);
        if (entry == null) {
            if (config.filterEnabled) {
                // new subscription filter check
                boolean itemValid = itemValidator.isAllowed(dataId, lf);
                if (!itemValid) {
                    throw new SubscriptionException(SubscriptionErrors.ITEM_REJECTED.requester(), decodeString(5200, -956), dataId);
                }
            }
            throw new SubscriptionException(SubscriptionErrors.ITEM_NOT_FOUND.requester(), decodeString(5201, 24925), dataId);
        }

        synchronized (entry) {

            if (entry.subscription.isActivated()) {
                throw new SubscriptionException(entry.subscription.getRequester(), decodeString(5196, -7431), dataId, entry.subscription.getFailure());
            }

            if (entry.clientCount == -1) {
                // intentionally empty
            }

            if (sender != null) {
                sender.attach(entry.channel);
            }
        }
        return entry.subscription;
    }




    public String addSubscription(Subscription subscription, UpdateSender sender,
            Map parameters, LoggerFactory loggerFactory) throws  CreditsException,
            NotificationException, MetadataWrapException, DataAdapterException {

        String reqId;
        if (subscription.getRequestId() != null) {
            // reuse the request ID already assigned to the subscription
            reqId = subscription.getRequestId();
        } else {
            // generate a new request ID
            reqId = itemValidator.nextRequestId();
        }
        logDebug(reqId, decodeString(5193, 10861));

        // notify
        AbstractMetadataProvider metaDataProvider = subscription.getMetadataProvider();
        SubscriptionRequest request = subscription.getRequest();
        try {
            RequestScope.begin(reqId);
            metaDataProvider.notifySubscription(request.getItemName(), reqId, parameters);

            SubscriptionEntry entry = new SubscriptionEntry(subscription);
            sender.attach(entry.channel);

            LogContext lf = requestLogScope.createChild(reqId, loggerFactory);

            // Now register this subscription.
            register(reqId, entry);

            if (lf.isDebugEnabled()) {
                lf.debug(decodeString(5223, -30743));
            }

            logDebug(reqId, decodeString(5224, -20974));

            subscription.confirm(reqId, lf);
        } finally {
            RequestScope.end(reqId);
        }

        return reqId;
    }

    public ArrayList<Subscription> getActiveSubscriptions(boolean includeSnapshotRequested) {
    	SubscriptionEntry[] subscriptionEntries = entries.values().toArray(new SubscriptionEntry[0]);
    	ArrayList<Subscription> current = new ArrayList<Subscription>(subscriptionEntries.length);
        for (SubscriptionEntry entry: subscriptionEntries) {
            if (entry.subscription.isActivated()) {
                continue;
            }

            if (!includeSnapshotRequested && entry.subscription.getRequest().isSnapshot()) {
                continue;
            }

        	current.add(entry.subscription);

        }
    	return current;
    }

    public long pollCounter(String id, long sampleTimeMillis) {

        SubscriptionEntry entry = find(id);
        if (entry == null) {
            return 0L;
        }

        long currentTimeMillis = System.currentTimeMillis();

        synchronized (entry) {
            entry.counter++;
            if (currentTimeMillis >= entry.lastSampleTime + sampleTimeMillis) {
                entry.lastSampleTime = currentTimeMillis;
                return entry.counter;
            } else {
                return 0L;
            }
        }
    }

    static LogChannel getTraceLogger() {
        return traceLogger;
    }

    static void deactivateFrom(SubscriptionManager sm, String reqId, int chainId,
            long delay, Requester requester) throws AdapterException {

        sm.deactivate(reqId, chainId, delay, requester);
    }

    static void log(String reqId, String message) {
        logDebug(reqId, message);
    }

    // -------------------------------------------------------------------------------------------
    // String decoding
    // -------------------------------------------------------------------------------------------

    private static String decodeString(int id, int key) {
        int index = (id ^ 0x144a) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int seed = seedFor(chars.length == 0 ? 0 : chars[0] & 0xff);
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int n = 0; n < chars.length; n++) {
                if (n % 2 == 0) {
                    chars[n] = (char) (chars[n] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[n]) & 0xff;
                } else {
                    chars[n] = (char) (chars[n] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[n]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    private static int chunkMask(int position) {
        switch (position) {
            case 0: return 22;
            case 1: return 79;
            case 2: return 32;
            case 3: return 102;
            case 4: return 105;
            case 5: return 117;
            default: return 95;
        }
    }

    private static int seedFor(int value) {
        switch (value) {
            case 0: return 5;
            case 1: return 230;
            case 2: return 51;
            case 3: return 45;
            case 4: return 188;
            case 5: return 70;
            case 6: return 80;
            case 7: return 8;
            case 8: return 241;
            case 9: return 210;
            case 10: return 0;
            case 11: return 196;
            case 12: return 200;
            case 13: return 227;
            case 14: return 205;
            case 15: return 142;
            case 16: return 92;
            case 17: return 175;
            case 18: return 243;
            case 19: return 21;
            case 20: return 41;
            case 21: return 159;
            case 22: return 198;
            case 23: return 106;
            case 24: return 238;
            case 25: return 116;
            case 26: return 101;
            case 27: return 239;
            case 28: return 110;
            case 29: return 88;
            case 30: return 137;
            case 31: return 250;
            case 32: return 71;
            case 33: return 130;
            case 34: return 237;
            case 35: return 97;
            case 36: return 231;
            case 37: return 240;
            case 38: return 113;
            case 39: return 52;
            case 40: return 82;
            case 41: return 212;
            case 42: return 20;
            case 43: return 53;
            case 44: return 248;
            case 45: return 120;
            case 46: return 55;
            case 47: return 152;
            case 48: return 131;
            case 49: return 59;
            case 50: return 94;
            case 51: return 249;
            case 52: return 224;
            case 53: return 165;
            case 54: return 35;
            case 55: return 194;
            case 56: return 215;
            case 57: return 75;
            case 58: return 1;
            case 59: return 156;
            case 60: return 213;
            case 61: return 134;
            case 62: return 191;
            case 63: return 43;
            case 64: return 65;
            case 65: return 115;
            case 66: return 178;
            case 67: return 148;
            case 68: return 86;
            case 69: return 255;
            case 70: return 173;
            case 71: return 181;
            case 72: return 207;
            case 73: return 100;
            case 74: return 84;
            case 75: return 104;
            case 76: return 160;
            case 77: return 236;
            case 78: return 112;
            case 79: return 81;
            case 80: return 252;
            case 81: return 54;
            case 82: return 136;
            case 83: return 223;
            case 84: return 229;
            case 85: return 105;
            case 86: return 225;
            case 87: return 48;
            case 88: return 25;
            case 89: return 117;
            case 90: return 32;
            case 91: return 171;
            case 92: return 143;
            case 93: return 242;
            case 94: return 11;
            case 95: return 126;
            case 96: return 155;
            case 97: return 145;
            case 98: return 180;
            case 99: return 27;
            case 100: return 201;
            case 101: return 66;
            case 102: return 129;
            case 103: return 2;
            case 104: return 89;
            case 105: return 169;
            case 106: return 24;
            case 107: return 167;
            case 108: return 118;
            case 109: return 206;
            case 110: return 91;
            case 111: return 119;
            case 112: return 60;
            case 113: return 203;
            case 114: return 58;
            case 115: return 187;
            case 116: return 26;
            case 117: return 220;
            case 118: return 111;
            case 119: return 38;
            case 120: return 208;
            case 121: return 76;
            case 122: return 42;
            case 123: return 95;
            case 124: return 228;
            case 125: return 190;
            case 126: return 246;
            case 127: return 61;
            case 128: return 30;
            case 129: return 168;
            case 130: return 232;
            case 131: return 46;
            case 132: return 247;
            case 133: return 33;
            case 134: return 19;
            case 135: return 132;
            case 136: return 172;
            case 137: return 218;
            case 138: return 13;
            case 139: return 166;
            case 140: return 234;
            case 141: return 40;
            case 142: return 36;
            case 143: return 127;
            case 144: return 63;
            case 145: return 147;
            case 146: return 74;
            case 147: return 125;
            case 148: return 64;
            case 149: return 85;
            case 150: return 124;
            case 151: return 158;
            case 152: return 153;
            case 153: return 199;
            case 154: return 202;
            case 155: return 114;
            case 156: return 140;
            case 157: return 219;
            case 158: return 176;
            case 159: return 69;
            case 160: return 7;
            case 161: return 185;
            case 162: return 29;
            case 163: return 73;
            case 164: return 67;
            case 165: return 146;
            case 166: return 37;
            case 167: return 204;
            case 168: return 15;
            case 169: return 163;
            case 170: return 192;
            case 171: return 161;
            case 172: return 4;
            case 173: return 102;
            case 174: return 34;
            case 175: return 3;
            case 176: return 44;
            case 177: return 221;
            case 178: return 9;
            case 179: return 12;
            case 180: return 28;
            case 181: return 253;
            case 182: return 195;
            case 183: return 62;
            case 184: return 151;
            case 185: return 79;
            case 186: return 108;
            case 187: return 157;
            case 188: return 254;
            case 189: return 123;
            case 190: return 16;
            case 191: return 133;
            case 192: return 78;
            case 193: return 17;
            case 194: return 211;
            case 195: return 121;
            case 196: return 39;
            case 197: return 177;
            case 198: return 216;
            case 199: return 56;
            case 200: return 244;
            case 201: return 83;
            case 202: return 103;
            case 203: return 68;
            case 204: return 87;
            case 205: return 141;
            case 206: return 174;
            case 207: return 93;
            case 208: return 245;
            case 209: return 128;
            case 210: return 49;
            case 211: return 226;
            case 212: return 182;
            case 213: return 197;
            case 214: return 138;
            case 215: return 189;
            case 216: return 179;
            case 217: return 170;
            case 218: return 23;
            case 219: return 164;
            case 220: return 22;
            case 221: return 98;
            case 222: return 135;
            case 223: return 50;
            case 224: return 251;
            case 225: return 31;
            case 226: return 99;
            case 227: return 150;
            case 228: return 235;
            case 229: return 139;
            case 230: return 72;
            case 231: return 122;
            case 232: return 149;
            case 233: return 183;
            case 234: return 222;
            case 235: return 184;
            case 236: return 233;
            case 237: return 144;
            case 238: return 96;
            case 239: return 186;
            case 240: return 6;
            case 241: return 217;
            case 242: return 47;
            case 243: return 107;
            case 244: return 77;
            case 245: return 14;
            case 246: return 18;
            case 247: return 154;
            case 248: return 209;
            case 249: return 193;
            case 250: return 109;
            case 251: return 162;
            case 252: return 90;
            case 253: return 214;
            case 254: return 57;
            default: return 10;
        }
    }
}
