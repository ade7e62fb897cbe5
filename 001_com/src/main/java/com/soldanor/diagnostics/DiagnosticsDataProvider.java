/*
 * Serves diagnostic items to a listener-driven data framework. subscribe matches an item name
 * against strings from a lazily decoded table and, depending on the item, starts a server-info
 * updater, sends one-shot data, installs close or status notifiers, or attaches log appenders to
 * the ProducerAppenderBridge; unsubscribe undoes these. The two methods share the single
 * serverInfoUpdater field and the subscriptions map keyed by item name, and both are synchronized.
 * setListener should run before subscribe, because each object subscribe creates captures the
 * listener held at that moment. Item names, error messages, regex patterns and the logging flag
 * key all come from decodeString, which relies on the table the static initializer fills.
 */
package com.soldanor.diagnostics;

import com.soldanor.control.KextRegistry;
import com.soldanor.control.ServiceProvider;
import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.data.FailureException;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import com.soldanor.metrics.JmxBeans;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Smart data provider serving the diagnostic items.
 */
public final class DiagnosticsDataProvider implements SmartDataProvider
{
    /**
     * Provider name handed to the server-info updater or the kext events collector when one is
     * created.
     */
    private final String name;
    /**
     * Stays null until setListener runs; subscribe passes the current value to every updater,
     * notifier send and snapshot it triggers.
     */
    private ItemEventListener listener = null;

    /**
     * At most one updater exists at a time: non-null means the server-info item is subscribed, and
     * unsubscribe stops it and resets this to null so a later subscribe can create a new one.
     */
    private ServerInfoUpdater serverInfoUpdater = null;
    private SyncErrorAppender syncErrorAppender = null;

    /**
     * The three patterns are compiled once in the static initializer from decoded table entries
     * and exposed to the package through the static accessors below.
     */
    private static final Pattern namePattern;

    private static final Pattern valuePattern;

    private static final Pattern keyPattern;

    /**
     * Raw map from exact item name to the notifier or appender created for it; a second subscribe
     * to an appender item finds its entry here and is rejected.
     */
    private HashMap subscriptions = new HashMap();

    /**
     * Read once at class load through ConfigManager, so changing the flag later has no effect
     * until the class is reloaded.
     */
    private static final boolean logEnabled;

    /**
     * Holds 34 slots filled by the static initializer; slots it never fills stay null, and
     * decodeString returns "" for them.
     */
    private static final String encodedStrings[];

    /**
     * Cache parallel to encodedStrings: each slot is filled on first decode, so later lookups of
     * the same key skip the decoding loop.
     */
    private static final String decodedStrings[];

    /**
     * Unpacks the packed strings chunk by chunk: each chunk is XOR-masked character by character
     * and stored in order; after the first packed string is used up, a second one is read with its
     * own first-chunk length and key, then the loop ends.
     */
    static
    {
        // unpack the encoded string table: length-prefixed chunks, each xor-masked
        String[] strings = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length; every later chunk length is read from the character
        // that precedes that chunk.
        int chunkLength = 22;
        // pos starts at -1 and is incremented before each substring, which skips the length
        // character in front of every chunk after the first.
        int pos = -1;
        int key = 21;
        boolean secondPart = false;
        while (packedLength > 0)
        {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int n = 0;
            do
            {
                int mask;
                // The mask cycles with period 7 over the character position inside the chunk, so
                // the same character value decodes differently at different positions.
                switch (n % 7)
                {
                    case 0: mask = 94; break;
                    case 1: mask = 105; break;
                    case 2: mask = 56; break;
                    case 3: mask = 7; break;
                    case 4: mask = 93; break;
                    case 5: mask = 121; break;
                    default: mask = 43; break;
                }
                // Each character is XORed with key ^ mask; for example, at position 9 (9 % 7 = 2,
                // mask 56) with key 21, the XOR value is 21 ^ 56 = 45.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            }
            while (n < chars.length);
            strings[count++] = new String(chars).intern();

            // Moves past the chunk; if characters remain, the character at the new position gives
            // the next chunk length and the loop continues.
            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Ends the loop once the second packed string is used up; otherwise the state below
            // switches to the second string.
            if (secondPart)
            {
                break;
            }
            // The second string has its own first-chunk length of 17 and key of 86, and pos is
            // reset to -1 so that the first chunk starts at index 0.
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            pos = -1;
            key = 86;
            secondPart = true;
        }

        // Both tables must be assigned before the decodeString calls below, since decodeString
        // reads them and would fail on null arrays.
        encodedStrings = strings;
        decodedStrings = new String[34];
        namePattern = Pattern.compile(decodeString(-18810, 30514));
        valuePattern = Pattern.compile(decodeString(-18807, -12277));
        keyPattern = Pattern.compile(decodeString(-18789, -16765));
        // The flag key itself comes from the decoded table; the default false applies when the
        // flag is absent.
        logEnabled = ConfigManager.getFlag(decodeString(-18795, 16438), "", false);
    }


    /**
     * Stores only the name; the listener arrives later through setListener.
     */
    public DiagnosticsDataProvider(String name)
    {
        this.name = name;
    }


    /**
     * Ignores its parameters; all setup happens in the static initializer and in subscribe.
     */
    @Override
    public void init(Map params, File configfile)
    {
    }


    /**
     * Not synchronized; objects that subscribe has already created keep the listener they received
     * and do not see a replacement.
     */
    @Override
    public void setListener(ItemEventListener listener)
    {
        this.listener = listener;
    }


    /**
     * This overload does nothing; all item handling happens in the overload that takes an item
     * handle.
     */
    @Override
    public synchronized void subscribe(String itemName, boolean needsIterator)
    {
    }


    /**
     * Tests the item name against each known item in order and performs the matching setup. When
     * ServerInfoUpdater.isEnabled() is false, no guarded return runs, so every call ends at the
     * final throw after the side effects of any matching branch.
     */
    @Override
    public synchronized void subscribe(String itemName, Object itemHandle, boolean needsIterator) throws SubscriptionException, FailureException
    {
        // a handled item returns only when this flag is set; otherwise the remaining checks still run
        boolean returnAfterMatch = ServerInfoUpdater.isEnabled();

        // Server-info item: only one updater may exist, so a second subscribe throws before
        // anything is created.
        if (itemName.equals(decodeString(-18804, 5993)))
        {
            // check if the serverInfoUpdater is already subscribed
            if (serverInfoUpdater != null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            KextMonitorFactory kextMonitorFactory = null;
            // Prefers an events collector from the registered kext's monitor factory; if there is
            // no kext, no factory, or the factory returns null, the plain ServerInfoUpdater built
            // below is used instead.
            if (KextRegistry.kext != null)
            {
                kextMonitorFactory = KextRegistry.kext.getMonitorFactory();
            }
            if (kextMonitorFactory != null)
            {
                serverInfoUpdater = kextMonitorFactory.createEventsCollector(name, listener, itemHandle);
            }

            if(serverInfoUpdater == null)
            {
                serverInfoUpdater = new ServerInfoUpdater(name, listener, itemHandle);
            }

            // The updater is registered with JMX whichever way it was built; unsubscribe only
            // stops it.
            JmxBeans.register(serverInfoUpdater);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // One-shot item: sends server info to the handle and keeps no state, which is why
        // isSnapshotAvailable reports true for it.
        if (itemName.equals(decodeString(-18814, 20744)))
        {
            ServerInfoUpdater.sendServerInfo(listener, itemHandle);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Reuses the CloseNotifier already stored for this item name, so repeated subscribes
        // install the same instance in ServiceProvider rather than creating a new one.
        if (itemName.equals(decodeString(-18781, -13179)))
        {
            CloseNotifier cn = (CloseNotifier) subscriptions.get(itemName);
            if (cn == null)
            {
                cn = new CloseNotifier(this, itemHandle);
                subscriptions.put(itemName, cn);
            }
            // The notifier is installed globally before the version data is sent to the same
            // handle.
            ServiceProvider.setCloseNotifier(cn);
            ServerInfoUpdater.sendMaxVersions(listener, itemHandle);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Same reuse pattern as the close notifier, but installs a StatusNotifier and sends client
        // library versions.
        if (itemName.equals(decodeString(-18799, 20134)))
        {
            StatusNotifier sn = (StatusNotifier) subscriptions.get(itemName);
            if (sn == null)
            {
                sn = new StatusNotifier(this, itemHandle);
                subscriptions.put(itemName, sn);
            }
            ServiceProvider.setStatusNotifier(sn);
            ServerInfoUpdater.sendClientLibVersions(listener, itemHandle);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Prefix item: the rest of the name selects which socket's info to send; for example, with
        // a 5-character prefix, a 9-character item name gives its last 4 characters as subId.
        if (itemName.startsWith(decodeString(-18797, 10808)))
        {
            // The second decodeString call with the same key returns the cached string from
            // decodedStrings.
            String subId = itemName.substring(decodeString(-18797, 10808).length());
            ServerInfoUpdater.sendServerSocketInfo(subId, listener, itemHandle);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Two item names share this branch, and each name gets its own map entry, so at most one
        // error appender exists per exact name.
        if (itemName.equals(decodeString(-18794, -25553)) || itemName.equals(decodeString(-18812, 12102)))
        {
            ErrorAppender ea = (ErrorAppender) subscriptions.get(itemName);

            // check if the Error log Appender is already subscribed
            if (ea != null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            // Whether the appender runs synchronously is decided by a further equality test on the
            // item name, separate from the two names that selected the branch.
            boolean isSynchronous = itemName.equals(decodeString(-18785, -10074));
            ea = new ErrorAppender(this, itemHandle, isSynchronous);
            subscriptions.put(itemName, ea);

            // The appender starts receiving log events only after this call; it is in the map
            // first, so unsubscribe can find it.
            ProducerAppenderBridge.getMyInstance().addListener(ea);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Same structure as the error branch, for warn-level appenders.
        if (itemName.equals(decodeString(-18815, -21660)) || itemName.equals(decodeString(-18791, 11966)))
        {
            WarnAppender wa = (WarnAppender) subscriptions.get(itemName);

            // check if the Warn log Appender is already subscribed
            if (wa != null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            boolean isSynchronous = itemName.equals(decodeString(-18798, 22135));
            wa = new WarnAppender(this, itemHandle, isSynchronous);
            subscriptions.put(itemName, wa);

            ProducerAppenderBridge.getMyInstance().addListener(wa);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Same structure as the error branch, for info-level appenders.
        if (itemName.equals(decodeString(-18790, -13657)) || itemName.equals(decodeString(-18788, -10838)))
        {
            InfoAppender ia = (InfoAppender) subscriptions.get(itemName);

            // check if the Info log Appender is already subscribed
            if (ia != null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            boolean isSynchronous = itemName.equals(decodeString(-18786, -12623));
            ia = new InfoAppender(this, itemHandle, isSynchronous);
            subscriptions.put(itemName, ia);

            ProducerAppenderBridge.getMyInstance().addListener(ia);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Same structure as the error branch, for appenders covering all levels.
        if (itemName.equals(decodeString(-18787, 13382)) || itemName.equals(decodeString(-18806, -11372)))
        {
            AllLevelAppender aa = (AllLevelAppender) subscriptions.get(itemName);

            // check if the all-level log Appender is already subscribed
            if (aa != null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            boolean isSynchronous = itemName.equals(decodeString(-18808, 9321));
            aa = new AllLevelAppender(this, itemHandle, isSynchronous);
            subscriptions.put(itemName, aa);

            ProducerAppenderBridge.getMyInstance().addListener(aa);

            if (returnAfterMatch)
            {
                return;
            }
        }
        // Reached for unknown names, and also for known names whenever returnAfterMatch is false;
        // the message is a decoded prefix followed by the item name.
        throw new SubscriptionException(decodeString(-18802, 21934) + itemName);
    }


    /**
     * Checks run in order, and the two early returns for no-op items come before some later prefix
     * tests, so a name those tests accept ends there. When continueAfterMatch is false, each
     * handled branch returns; otherwise the checks go on and can end at the final throw.
     */
    @Override
    public synchronized void unsubscribe(String itemName) throws SubscriptionException, FailureException
    {
        // a handled item goes on to the remaining checks only when this flag is set
        boolean continueAfterMatch = ServerInfoUpdater.isDisabled();

        // Throws when no updater exists; otherwise the updater is stopped and the field is
        // cleared, which lets a new subscribe succeed.
        if (itemName.equals(decodeString(-18792, 24375)))
        {
            // check that the serverInfoUpdater is subscribed
            if (serverInfoUpdater == null)
            {
                throw new SubscriptionException(decodeString(-18803, -18245));
            }

            // stop the updater
            serverInfoUpdater.stop();
            serverInfoUpdater = null;

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Nothing was stored for this item at subscribe time, so there is nothing to release.
        if (itemName.equals(decodeString(-18793, 16761)))
        {
            return;
        }
        // Removes the stored StatusNotifier if present, and clears the global notifier whether or
        // not an entry was found.
        if (itemName.equals(decodeString(-18796, 1460)))
        {
            StatusNotifier sn = (StatusNotifier) subscriptions.get(itemName);
            if (sn != null)
            {
                subscriptions.remove(itemName);
            }
            ServiceProvider.setStatusNotifier(null);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Matches by prefix but looks up the map by the full item name, so only the exact name
        // that was subscribed has an entry to remove; the global CloseNotifier is cleared in
        // either case.
        if (itemName.startsWith(decodeString(-18809, -29742)))
        {
            CloseNotifier cn = (CloseNotifier) subscriptions.get(itemName);
            if (cn != null)
            {
                subscriptions.remove(itemName);
            }
            ServiceProvider.setCloseNotifier(null);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Prefix items that only sent one-shot data have no state to release.
        if (itemName.startsWith(decodeString(-18801, 19866)))
        {
            return;
        }
        // An appender must exist under the exact item name, or the call throws; otherwise it is
        // detached from the bridge before its map entry is removed, so it stops receiving events.
        if (itemName.startsWith(decodeString(-18782, -12881)))
        {
            ErrorAppender ea = (ErrorAppender) subscriptions.get(itemName);

            // check that the Error log Appender is subscribed
            if (ea == null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            ProducerAppenderBridge.getMyInstance().removeListener(ea);
            subscriptions.remove(itemName);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Same removal steps as the error branch, for warn-level appenders.
        if (itemName.startsWith(decodeString(-18816, 9793)))
        {
            WarnAppender wa = (WarnAppender) subscriptions.get(itemName);

            // check that the Warn log Appender is subscribed
            if (wa == null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            ProducerAppenderBridge.getMyInstance().removeListener(wa);
            subscriptions.remove(itemName);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Same removal steps as the error branch, for info-level appenders.
        if (itemName.startsWith(decodeString(-18805, 30245)))
        {
            InfoAppender ia = (InfoAppender) subscriptions.get(itemName);

            // check that the Info log Appender is subscribed
            if (ia == null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            ProducerAppenderBridge.getMyInstance().removeListener(ia);
            subscriptions.remove(itemName);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // Same removal steps as the error branch, for all-level appenders.
        if (itemName.startsWith(decodeString(-18813, -20898)))
        {
            AllLevelAppender aa = (AllLevelAppender) subscriptions.get(itemName);

            // check that the all-level log Appender is subscribed
            if (aa == null)
            {
                throw new SubscriptionException(decodeString(-18800, -30816));
            }

            ProducerAppenderBridge.getMyInstance().removeListener(aa);
            subscriptions.remove(itemName);

            if (!continueAfterMatch)
            {
                return;
            }
        }
        // The message is a decoded prefix followed by the item name.
        throw new SubscriptionException(decodeString(-18811, -31580) + itemName);
    }


    /**
     * True only for the two items that subscribe serves with one-shot sends (the same keys as the
     * server-info and socket-info branches); every other item reports no snapshot.
     */
    @Override
    public boolean isSnapshotAvailable(String itemName)
    {
        if (itemName.equals(decodeString(-18814, 20744)))
        {
            return true;
        }
        else if (itemName.startsWith(decodeString(-18797, 10808)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Package-level static accessors give other classes the flag and patterns prepared in the
     * static initializer.
     */
    static boolean isLogEnabled()
    {
        return DiagnosticsDataProvider.logEnabled;
    }
    /**
     * Returns the provider's current listener, which is null until setListener has run.
     */
    static ItemEventListener getListener(DiagnosticsDataProvider provider)
    {
        return provider.listener;
    }
    static Pattern keyPattern()
    {
        return DiagnosticsDataProvider.keyPattern;
    }
    static Pattern namePattern()
    {
        return DiagnosticsDataProvider.namePattern;
    }
    static Pattern valuePattern()
    {
        return DiagnosticsDataProvider.valuePattern;
    }
    /**
     * Returns the same exception instance without throwing it, so a caller must throw the result
     * itself.
     */
    private static SubscriptionException rethrow(SubscriptionException exception)
    {
        return exception;
    }

    /**
     * Looks up a string by key: intKey selects the slot, keyIndex seeds two byte keys, and the
     * decoded result is cached so that later calls with the same intKey return the cached string.
     */
    private static String decodeString(int intKey, int keyIndex){
        
        // Takes the low 16 bits of intKey XOR 0xffffb682; for example, -18810 is 0xffffb686, which
        // gives index 4. The result must be below 34, or the array access throws.
        int stringIndex = (intKey ^ 0xffffb682) & 0xffff;
        // A cache hit returns immediately, so keyIndex is used only on the first call for each
        // slot.
        if(DiagnosticsDataProvider.decodedStrings[stringIndex] != null){
            return DiagnosticsDataProvider.decodedStrings[stringIndex];
        }
        else{
            if (DiagnosticsDataProvider.encodedStrings[stringIndex] == null) return "";
            char[] arrChars = DiagnosticsDataProvider.encodedStrings[stringIndex].toCharArray();
        
            // The low byte of the first encoded character picks a substitution value from the
            // table below; that value offsets both byte keys.
            char str = (char)(arrChars[0] & 0x00ff);
        
            switch (str){
                case 0: str = 188; break;
		case 1: str = 40; break;
		case 2: str = 116; break;
		case 3: str = 244; break;
		case 4: str = 46; break;
		case 5: str = 233; break;
		case 6: str = 86; break;
		case 7: str = 201; break;
		case 8: str = 120; break;
		case 9: str = 52; break;
		case 10: str = 208; break;
		case 11: str = 115; break;
		case 12: str = 17; break;
		case 13: str = 26; break;
		case 14: str = 253; break;
		case 15: str = 125; break;
		case 16: str = 173; break;
		case 17: str = 207; break;
		case 18: str = 176; break;
		case 19: str = 28; break;
		case 20: str = 106; break;
		case 21: str = 39; break;
		case 22: str = 58; break;
		case 23: str = 197; break;
		case 24: str = 219; break;
		case 25: str = 36; break;
		case 26: str = 61; break;
		case 27: str = 75; break;
		case 28: str = 189; break;
		case 29: str = 151; break;
		case 30: str = 103; break;
		case 31: str = 129; break;
		case 32: str = 131; break;
		case 33: str = 74; break;
		case 34: str = 108; break;
		case 35: str = 141; break;
		case 36: str = 104; break;
		case 37: str = 251; break;
		case 38: str = 247; break;
		case 39: str = 255; break;
		case 40: str = 89; break;
		case 41: str = 180; break;
		case 42: str = 232; break;
		case 43: str = 149; break;
		case 44: str = 92; break;
		case 45: str = 97; break;
		case 46: str = 123; break;
		case 47: str = 67; break;
		case 48: str = 206; break;
		case 49: str = 4; break;
		case 50: str = 88; break;
		case 51: str = 0; break;
		case 52: str = 240; break;
		case 53: str = 226; break;
		case 54: str = 160; break;
		case 55: str = 136; break;
		case 56: str = 73; break;
		case 57: str = 13; break;
		case 58: str = 224; break;
		case 59: str = 24; break;
		case 60: str = 27; break;
		case 61: str = 167; break;
		case 62: str = 43; break;
		case 63: str = 3; break;
		case 64: str = 63; break;
		case 65: str = 138; break;
		case 66: str = 65; break;
		case 67: str = 59; break;
		case 68: str = 22; break;
		case 69: str = 165; break;
		case 70: str = 42; break;
		case 71: str = 184; break;
		case 72: str = 164; break;
		case 73: str = 177; break;
		case 74: str = 195; break;
		case 75: str = 250; break;
		case 76: str = 31; break;
		case 77: str = 161; break;
		case 78: str = 20; break;
		case 79: str = 62; break;
		case 80: str = 204; break;
		case 81: str = 241; break;
		case 82: str = 81; break;
		case 83: str = 68; break;
		case 84: str = 105; break;
		case 85: str = 191; break;
		case 86: str = 168; break;
		case 87: str = 119; break;
		case 88: str = 117; break;
		case 89: str = 18; break;
		case 90: str = 23; break;
		case 91: str = 37; break;
		case 92: str = 96; break;
		case 93: str = 148; break;
		case 94: str = 14; break;
		case 95: str = 198; break;
		case 96: str = 217; break;
		case 97: str = 245; break;
		case 98: str = 122; break;
		case 99: str = 109; break;
		case 100: str = 112; break;
		case 101: str = 6; break;
		case 102: str = 113; break;
		case 103: str = 130; break;
		case 104: str = 127; break;
		case 105: str = 87; break;
		case 106: str = 114; break;
		case 107: str = 2; break;
		case 108: str = 175; break;
		case 109: str = 194; break;
		case 110: str = 174; break;
		case 111: str = 139; break;
		case 112: str = 118; break;
		case 113: str = 35; break;
		case 114: str = 252; break;
		case 115: str = 55; break;
		case 116: str = 235; break;
		case 117: str = 19; break;
		case 118: str = 80; break;
		case 119: str = 10; break;
		case 120: str = 79; break;
		case 121: str = 94; break;
		case 122: str = 98; break;
		case 123: str = 230; break;
		case 124: str = 170; break;
		case 125: str = 192; break;
		case 126: str = 45; break;
		case 127: str = 83; break;
		case 128: str = 84; break;
		case 129: str = 158; break;
		case 130: str = 34; break;
		case 131: str = 64; break;
		case 132: str = 186; break;
		case 133: str = 221; break;
		case 134: str = 214; break;
		case 135: str = 72; break;
		case 136: str = 51; break;
		case 137: str = 146; break;
		case 138: str = 150; break;
		case 139: str = 126; break;
		case 140: str = 90; break;
		case 141: str = 225; break;
		case 142: str = 140; break;
		case 143: str = 110; break;
		case 144: str = 147; break;
		case 145: str = 144; break;
		case 146: str = 48; break;
		case 147: str = 190; break;
		case 148: str = 91; break;
		case 149: str = 33; break;
		case 150: str = 205; break;
		case 151: str = 99; break;
		case 152: str = 111; break;
		case 153: str = 153; break;
		case 154: str = 128; break;
		case 155: str = 143; break;
		case 156: str = 102; break;
		case 157: str = 49; break;
		case 158: str = 179; break;
		case 159: str = 234; break;
		case 160: str = 41; break;
		case 161: str = 135; break;
		case 162: str = 132; break;
		case 163: str = 66; break;
		case 164: str = 32; break;
		case 165: str = 181; break;
		case 166: str = 77; break;
		case 167: str = 211; break;
		case 168: str = 124; break;
		case 169: str = 246; break;
		case 170: str = 187; break;
		case 171: str = 254; break;
		case 172: str = 163; break;
		case 173: str = 220; break;
		case 174: str = 154; break;
		case 175: str = 162; break;
		case 176: str = 12; break;
		case 177: str = 44; break;
		case 178: str = 218; break;
		case 179: str = 152; break;
		case 180: str = 76; break;
		case 181: str = 71; break;
		case 182: str = 107; break;
		case 183: str = 216; break;
		case 184: str = 133; break;
		case 185: str = 193; break;
		case 186: str = 156; break;
		case 187: str = 38; break;
		case 188: str = 231; break;
		case 189: str = 8; break;
		case 190: str = 16; break;
		case 191: str = 203; break;
		case 192: str = 223; break;
		case 193: str = 93; break;
		case 194: str = 25; break;
		case 195: str = 7; break;
		case 196: str = 50; break;
		case 197: str = 100; break;
		case 198: str = 78; break;
		case 199: str = 134; break;
		case 200: str = 196; break;
		case 201: str = 215; break;
		case 202: str = 145; break;
		case 203: str = 1; break;
		case 204: str = 166; break;
		case 205: str = 5; break;
		case 206: str = 101; break;
		case 207: str = 200; break;
		case 208: str = 172; break;
		case 209: str = 54; break;
		case 210: str = 29; break;
		case 211: str = 237; break;
		case 212: str = 222; break;
		case 213: str = 183; break;
		case 214: str = 242; break;
		case 215: str = 21; break;
		case 216: str = 159; break;
		case 217: str = 185; break;
		case 218: str = 142; break;
		case 219: str = 243; break;
		case 220: str = 213; break;
		case 221: str = 239; break;
		case 222: str = 229; break;
		case 223: str = 228; break;
		case 224: str = 236; break;
		case 225: str = 70; break;
		case 226: str = 15; break;
		case 227: str = 199; break;
		case 228: str = 155; break;
		case 229: str = 30; break;
		case 230: str = 121; break;
		case 231: str = 82; break;
		case 232: str = 169; break;
		case 233: str = 210; break;
		case 234: str = 202; break;
		case 235: str = 85; break;
		case 236: str = 227; break;
		case 237: str = 47; break;
		case 238: str = 171; break;
		case 239: str = 182; break;
		case 240: str = 248; break;
		case 241: str = 56; break;
		case 242: str = 137; break;
		case 243: str = 178; break;
		case 244: str = 157; break;
		case 245: str = 69; break;
		case 246: str = 11; break;
		case 247: str = 57; break;
		case 248: str = 212; break;
		case 249: str = 95; break;
		case 250: str = 238; break;
		case 251: str = 209; break;
		case 252: str = 9; break;
		case 253: str = 249; break;
		case 254: str = 60; break;
		default: str = 53; break;
            }
        
            // key1 is the low byte of keyIndex minus the substitution value, wrapped into 0..255;
            // for example, with keyIndex 0x1234 and a substitution value of 40, key1 = 0x34 - 40 =
            // 12.
            int key1 = (keyIndex & 0x00ff) - str;
            if(key1 < 0){
                key1 += 256;
            }
            // key2 uses the second byte of keyIndex; with the same example, 0x12 - 40 = -22, which
            // wraps to 234.
            int key2 = ((keyIndex & 0xffff) >>> 8) - str;
            if(key2 < 0){
                key2 += 256;
            }
        
            // Even positions use key1 and odd positions use key2, so each key advances only on its
            // own half of the characters.
            for(int i = 0; i < arrChars.length; i++){
                switch((char)(i % 2)){
                    case 0:
                        arrChars[i] = (char)(arrChars[i] ^ (char)key1);
                        // After each XOR, the key is rotated left by 5 within 8 bits and mixed
                        // with the character just decoded, so each character's key depends on all
                        // earlier characters at the same parity.
                        key1 = (((char)key1 << 5) | ((char)key1 >>> 3)) ^ arrChars[i];
                        key1 = key1 & 0xff;
                        break;
                    default:
                        arrChars[i] = (char)(arrChars[i] ^ (char)key2);
                        key2 = (((char)key2 << 5) | ((char)key2 >>> 3)) ^ arrChars[i];
                        key2 = key2 & 0xff;
                }
            }
        
            // Interning makes the result the same instance as any equal string literal; it is
            // stored in the cache before being returned.
            String srtResult = new String(arrChars);
            srtResult = srtResult.intern();
        
            DiagnosticsDataProvider.decodedStrings[stringIndex] = srtResult;
    
            return DiagnosticsDataProvider.decodedStrings[stringIndex];
        }
    }
}
