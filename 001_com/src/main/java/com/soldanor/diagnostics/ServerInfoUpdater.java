/*
 * Builds string maps of server data and hands each map to an ItemEventListener through
 * smartUpdate, together with an opaque subscriber object. An instance is bound to one subscription
 * and turns a StatsSnapshot into a map of formatted metrics on each publish call. The static
 * methods send one-off maps read from JMX beans obtained through JmxBeans: server identity, socket
 * details, edition limits and per-library version data. Every map key and format pattern comes
 * from decode, which reads the table built by the static initializer and caches results. A single
 * static enabled flag changes how the labelled decision blocks in the static senders branch.
 */
package com.soldanor.diagnostics;

import com.soldanor.client.errors.ServerProperties;
import com.soldanor.init.Initializer;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.metrics.StatsPublisher;
import com.soldanor.metrics.StatsSnapshot;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.jmx.EditionDetailsMBean;
import com.soldanor.jmx.ServerMBean;
import com.soldanor.jmx.ServerSocketMBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes server statistics, server configuration and edition details
 * to an item event listener.
 */
public class ServerInfoUpdater implements StatsPublisher {

    /**
     * Fixed at construction and returned unchanged by getSubscriptionId; publish never reads it.
     */
    private final String subscriptionId;
    
    
    /**
     * Built in the constructor from a decoded pattern; fillSnapshot uses it only inside the block
     * that locks on it.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * These two formatters are used only inside fillSnapshot's lock on dateFormat, so that lock
     * also guards them.
     */
    private DecimalFormat integerFormat;
    private DecimalFormat decimalFormat;
    
    /**
     * Flag checked by the publishing methods; set at class initialization.
     */
    private static boolean enabled = true;

    //subscriber to be used while sending the listener the updates
    private final Object subscriber; 


    // listener used to send the update
    private final ItemEventListener listener; 


    //flag to know if the updater has been stopped.
    private boolean stopped;

    // encoded string table, filled once by the static initializer
    private static final String[] stringTable;
    // strings already decoded by decode(int, int)
    private static final String[] stringCache;

    static {
        // Holds at most 163 entries; an entry beyond that would throw
        // ArrayIndexOutOfBoundsException, so the data must not contain more segments than this.
        String[] table = new String[163];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The length of the first segment is fixed here; the length of every later segment is read
        // from the character just after the segment before it.
        int segmentLength = 7;
        int position = -1;
        // The key for the first block; it switches to 54 when the second block starts.
        int key = 98;
        boolean secondBlock = false;
        // each segment is prefixed by its length; the first block is read with key 98, the second with key 54
        while (dataLength > 0) {
            position++;
            // position was raised by one first, which skips the length character, so the slice
            // begins just after it; for the very first slice position goes from -1 to 0.
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's index within the
                // segment, so index 0, 7 and 14 all use the first mask.
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                // XOR with (key ^ mask) reverses itself, so applying the same key and mask again
                // gives back the stored characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in the order the segments appear, the first block before the
            // second, so an entry's index is its segment's position in that sequence.
            table[count++] = new String(chars).intern();
            // Worked case: with length 7 starting at position 0, position becomes 7, so the
            // character at 7 gives the next length n and the next slice covers 8 to 7 + n.
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // The second time a block runs out the loop ends; the first time it falls through and
            // loads the second block.
            if (secondBlock) {
                break;
            }
            // Resets every piece of the reading state, so the second block is parsed exactly like
            // the first, only with its own starting length and key.
            data = "";
            dataLength = data.length();
            segmentLength = 6;
            position = -1;
            key = 54;
            secondBlock = true;
        }
        // Assigned only once the whole table is built, so decode always sees a finished table.
        stringTable = table;
        // Same size as the table, so a given index refers to the same slot in both arrays.
        stringCache = new String[163];
    }

    /**
     * The pattern is decoded before the other fields are set; decode uses only static state, which
     * the static initializer has already filled in.
     */
    public ServerInfoUpdater(String subscriptionId, ItemEventListener listener, Object subscriber) {
        this.dateFormat = new SimpleDateFormat(decode(-10783, 14216));    
        this.subscriptionId = subscriptionId;
        this.subscriber = subscriber;
        this.listener = listener;
        // Must run before the first publish, since fillSnapshot uses both number formatters.
        initFormatters();
        stopped = false;

    }

    /**
     * Both formatters share one symbols object; because the grouping and decimal separators are
     * set explicitly, those two characters in the output do not depend on the default locale.
     */
    private void initFormatters() {
        // same symbols for both formatters: "," as grouping separator, "." as decimal separator
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        
        // integerFormat formats the metrics sent as whole-number text and decimalFormat formats
        // the fractional ones; each gets its pattern from decode.
        integerFormat = new DecimalFormat(decode(-10838, -31457));
        integerFormat.setDecimalFormatSymbols(symbols);
        decimalFormat = new DecimalFormat(decode(-10788, 23841));
        decimalFormat.setDecimalFormatSymbols(symbols);

    }

    /**
     * Only sets the flag; publish does not check it, so callers must ask isStopped before they
     * publish.
     */
    public void stop() {
    	stopped = true; 
    }
    
	/**
	 * Returns the id given to the constructor, unchanged.
	 */
	@Override
	public String getSubscriptionId() {
		return subscriptionId;
	}

    /**
     * The flag starts false in the constructor and becomes true only through stop; nothing here
     * resets it.
     */
    @Override
    public boolean isStopped() {
        return stopped;
    }
    
    /**
     * Each call builds a new map, so no map is shared between updates, and the third argument to
     * smartUpdate is false, unlike sendServerInfo and sendServerSocketInfo.
     */
    @Override
    public void publish(StatsSnapshot statsSnapshot) {
        
        // A new HashMap each time, so fillSnapshot always starts from an empty map and leaves no
        // keys behind from an earlier snapshot.
        HashMap<String,String> infoMap = new HashMap<String,String>();
        fillSnapshot(infoMap, statsSnapshot);
        listener.smartUpdate(subscriber, infoMap, false);

    }
    
    //fill the given map with the information included in the given StatsSnapshot
    protected void fillSnapshot(HashMap<String, String> infoMap, StatsSnapshot statsSnapshot){    
        // The flag is read once before the lock, so the call after the block follows the value at
        // entry even if setEnabled changes it meanwhile.
        boolean disable = isDisabled();

        //the dateFormat is NOT thread safe; synchronization is needed
        synchronized(dateFormat) {
            // Metrics joined with "" are turned into text by string concatenation, which writes
            // null as "null" and numbers in their default form, with no grouping.
            infoMap.put(decode(-10792, 6053), "" + statsSnapshot.getMetric1());
            infoMap.put(decode(-10866, -18073), "" + statsSnapshot.getMetric2());
            infoMap.put(decode(-10846, 7771), "" + statsSnapshot.getMetric3());
            infoMap.put(decode(-10753, 9072), "" + statsSnapshot.getMetric4());
            infoMap.put(decode(-10841, -3054), "" + statsSnapshot.getMetric5());
            infoMap.put(decode(-10973, 2904), "" + statsSnapshot.getMetric6());
            infoMap.put(decode(-10808, 19549), "" + statsSnapshot.getMetric7());
            infoMap.put(decode(-10865, -2845), "" + statsSnapshot.getMetric8());
            infoMap.put(decode(-10803, -669), "" + statsSnapshot.getMetric9());
            infoMap.put(decode(-10827, 2410), "" + statsSnapshot.getMetric10());
            infoMap.put(decode(-10761, 9797), "" + statsSnapshot.getMetric11());
            infoMap.put(decode(-10950, -12645), "" + statsSnapshot.getMetric12());
            infoMap.put(decode(-10959, -13142), "" + statsSnapshot.getMetric13());
            infoMap.put(decode(-10784, -6290), "" + statsSnapshot.getMetric14());
            infoMap.put(decode(-10873, 28669), "" + statsSnapshot.getMetric15());
            infoMap.put(decode(-10949, 28803), "" + statsSnapshot.getMetric16());
            infoMap.put(decode(-10793, -25754), "" + statsSnapshot.getMetric17());
            infoMap.put(decode(-10778, 5931), "" + statsSnapshot.getMetric18());
            infoMap.put(decode(-10962, -1854), "" + statsSnapshot.getMetric19());
            infoMap.put(decode(-10754, 23075), "" + statsSnapshot.getMetric20());
            infoMap.put(decode(-10781, 32463), "" + statsSnapshot.getMetric21());
            infoMap.put(decode(-10856, 28678), "" + statsSnapshot.getMetric22());
            infoMap.put(decode(-10852, -31294), "" + statsSnapshot.getMetric23());
            infoMap.put(decode(-10870, -14963), "" + statsSnapshot.getMetric24());
            infoMap.put(decode(-10794, -28650), "" + statsSnapshot.getMetric25());
            infoMap.put(decode(-10770, -6998), "" + statsSnapshot.getMetric26());
            infoMap.put(decode(-10954, -5140), "" + statsSnapshot.getMetric27());
            infoMap.put(decode(-10952, -28372), "" + statsSnapshot.getMetric28());
            // These three go through decimalFormat, so their text uses the "." decimal separator
            // set in initFormatters.
            infoMap.put(decode(-10757, 12408), decimalFormat.format(statsSnapshot.getMetric29()));
            infoMap.put(decode(-10805, -13898), decimalFormat.format(statsSnapshot.getMetric30()));
            infoMap.put(decode(-10801, 26686), decimalFormat.format(statsSnapshot.getMetric31()));
            infoMap.put(decode(-10845, 5403), "" + statsSnapshot.getMetric32());
            infoMap.put(decode(-10872, -9135), "" + statsSnapshot.getMetric33());
            infoMap.put(decode(-10821, -5673), "" + statsSnapshot.getMetric34());
            infoMap.put(decode(-10857, -23480), "" + statsSnapshot.getMetric35());
            infoMap.put(decode(-10820, 17521), "" + statsSnapshot.getMetric36());
            // These go through integerFormat with "," as the grouping separator, unlike the plain
            // concatenated metrics.
            infoMap.put(decode(-10776, -5872), integerFormat.format(statsSnapshot.getMetric37()));
            infoMap.put(decode(-10787, -25927), integerFormat.format(statsSnapshot.getMetric38()));
            infoMap.put(decode(-10829, -12060), integerFormat.format(statsSnapshot.getMetric39()));
            infoMap.put(decode(-10860, -24670), integerFormat.format(statsSnapshot.getMetric40()));
            infoMap.put(decode(-10948, -4101), decimalFormat.format(statsSnapshot.getMetric41()));
            infoMap.put(decode(-10965, -5048), "" + statsSnapshot.getMetric42());
            infoMap.put(decode(-10955, 18388), "" + statsSnapshot.getMetric43());
            infoMap.put(decode(-10963, -29067), integerFormat.format(statsSnapshot.getMetric44()));
            infoMap.put(decode(-10848, -18172), integerFormat.format(statsSnapshot.getMetric45()));
            infoMap.put(decode(-10871, 23794), "" + statsSnapshot.getMetric46());
            infoMap.put(decode(-10812, -5807), "" + statsSnapshot.getMetric47());
            infoMap.put(decode(-10878, -28721), decimalFormat.format(statsSnapshot.getMetric48()));
            infoMap.put(decode(-10807, -11414), "" + statsSnapshot.getMetric49());
            infoMap.put(decode(-10836, -12473), "" + statsSnapshot.getMetric50());
            infoMap.put(decode(-10976, -8161), integerFormat.format(statsSnapshot.getMetric51()));
            infoMap.put(decode(-10824, -25890), "" + statsSnapshot.getMetric52());
            infoMap.put(decode(-10777, 13664), "" + statsSnapshot.getMetric53());
            // The timestamp is the only value formatted with dateFormat, which is why that object
            // serves as the lock for the whole block.
            infoMap.put(decode(-10786, 22132), dateFormat.format(statsSnapshot.getTimestamp()));
        }
        
        // Runs outside the lock, after every key has been put into the map.
        if (disable) {
            Initializer.check(new int[2]);
        }
    }
    

    /**
    * Sends the static information of the server MBean.
    */
    public static void sendServerInfo(ItemEventListener listener, Object subscriber) {
        
        // When the server bean is missing, this map stays empty and an empty map is still sent.
        HashMap<String,String> info = new HashMap<String,String>();
        ServerMBean serverBean = JmxBeans.getServerMBean();
        // Every getter below is called on the same bean, so all values come from one lookup.
        if (serverBean != null) {
            info.put(decode(-10780, -1120), serverBean.getLSEdition());
            info.put(decode(-10863, 19159), serverBean.getLSVersion());
            info.put(decode(-10800, 23590), serverBean.getLSLicenseType());
            info.put(decode(-10828, 21562), serverBean.getLSClientId());
            info.put(decode(-10791, 26869), serverBean.getLocalHostIP());
            info.put(decode(-10843, 7014), serverBean.getLocalHostname());
            // getStartupTime must not return null; its getTime() value is sent as a string.
            info.put(decode(-10877, 7326), "" + serverBean.getStartupTime().getTime() );
            // String concatenation turns a null configuration into the text "null" rather than
            // throwing.
            info.put(decode(-10864, -2805), "" + ServerProperties.configuration);
            
        }
        // Sent with true as the third argument, as sendServerSocketInfo also does, while the
        // per-snapshot and edition updates pass false.
        listener.smartUpdate(subscriber, info, true); 
    }
    
    /**
     * Chooses the value sent for one library. A non-null permissions string wins. If it is null
     * and key is in overridables, the result is the empty string. Otherwise the decoded default
     * marker is returned. That same marker is used as the fallback in sendMaxVersions.
     */
    private static String resolveOverride( String  key, String permissions, List<String>overridables ) {
        // The default is decoded up front, so it is returned whenever neither condition below
        // holds.
        String result = decode(-10830, -11209);
        // A non-null permissions value is returned even if key is also in overridables, so the
        // override list matters only when no value is configured.
        if( permissions != null ) {
            result = permissions;
        }
        else if( overridables.contains( key ) ) {
            result = "";
        } 
        return result;        
    }
    
    /**
     * Looks clientVersion up in the permissions map, with a fallback when the map holds a second
     * decoded key. The result is a configured value, the empty string or another decoded marker,
     * and overridables is consulted at each stage. The function reads the enabled flag once, at
     * entry.
     */
    private static String resolveMaxVersion( String clientVersion, Map<String,String> permissions, List<String>overridables ) {
        String result = null;
        boolean disabled = isDisabled();
        // When the key is present its value is taken even if it is null; a null value then falls
        // through to the overridables check at the end.
        if ( permissions.containsKey(clientVersion) ) {
            result = permissions.get(clientVersion);
        }
        else if ( permissions.containsKey(decode(-10802, -18388)) ) {
            // Worked case: the fallback key is present and the version is overridable. Disabled
            // gives "" at once. Enabled gives null, and the final line then also returns ""
            // because the version is overridable.
            if( overridables.contains(clientVersion) ) {
                result = disabled ? "" : null;
            }
            else {
                result = "";
            }
        }
        // A non-null result is always returned here, so the final line runs only when no value was
        // chosen above.
        if( result != null ) {
            return result;
        }
        // Anything not configured is sent as the empty string when overridable, or as the second
        // decoded marker otherwise.
        return overridables.contains(clientVersion) ? "" : decode(-10798, -22822);
    }
    
   
    /**
     * Helper method to send the Item details info
     *
     * @param listener Listener used to send the updates
     * @param subscriber subscriber to be used while sending the listener the updates
     * @param type library type
     * @param clientVersion key of the library in the extended names
     * @param overrideValue value sent as the allowed version
     */
    public static void sendItemDetails( ItemEventListener listener, Object subscriber, String type, String clientVersion, String overrideValue ) {
        
        // Both beans are fetched before the null check, so the lookup always happens even if the
        // method then returns early.
        EditionDetailsMBean edLisBean = JmxBeans.getEditionDetailsMBean();

        ServerMBean serverMBean = JmxBeans.getServerMBean();
        
        boolean disabled = isDisabled();
        // If either bean is missing, nothing at all is sent, not even an empty map.
        if(  edLisBean == null || serverMBean == null ) {
            return;
        }
        // This list and the extended-name map must be non-null; neither is checked before use.
        List<String> overridables = edLisBean.getFeaturesDisablebByConf();
        
        Map<String,String> clietLibs = edLisBean.getExtendedNames();
        // A library with no extended name causes no update at all.
        if( clietLibs.containsKey( clientVersion ) ) {
            HashMap<String,String> info = new HashMap<String,String>();
            info.put( decode(-10772, 15190),  clientVersion);
            info.put( decode(-10822, 18589) ,  type);
            // type must be non-null because equals is called on it. Only for this one type value
            // are the extended name and a fixed decoded value added.
            if( type.equals(decode(-10837, -32323)) ) {
                info.put(decode(-10975, -8679) , clietLibs.get(clientVersion) );
                info.put( decode(-10974, 22800) ,  decode(-10816, -10255));
            }
            // overrideValue is sent as given, even when null, since HashMap accepts null values.
            info.put( decode(-10758, 30167) , overrideValue );
            //decide what to send
            decide: {
                // The edition is checked before the license type. getLSEdition and
                // getLSLicenseType must not return null, since equalsIgnoreCase is called on what
                // they return.
                if( serverMBean.getLSEdition().equalsIgnoreCase( decode(-10879, 30312) ) ) {
                    info.put( decode(-10813, -3646) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    // With the flag enabled, the first match ends the block and only one decision
                    // key is added; with it disabled, every later check still runs and each match
                    // adds its own key.
                    if( !disabled )
                        break decide;
                }
                // Read once, after the edition check, and reused by each comparison below.
                String server = serverMBean.getLSLicenseType();
                if( server.equalsIgnoreCase(decode(-10826, -9828)) ) {
                    info.put(decode(-10769, 1398) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10833, 27889)) ) {
                    info.put(decode(-10982, -20119) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10847, 17320)) ) {
                    info.put(decode(-10782, -12727) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10957, -30968)) ) {
                    info.put(decode(-10970, -1905) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10811, -13833)) ) {
                    info.put(decode(-10795, -16627) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10771, -26423) ) ) {
                    info.put(decode(-10947, -27012) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                    if( !disabled )
                        break decide;
                }
                // The last check has no break because the labelled block ends here in either case.
                if( server.equalsIgnoreCase( decode(-10764, 25673)) ) {
                    info.put(decode(-10844, 25582) ,  resolveOverride( clientVersion, overrideValue, overridables ) );
                }
            }
            
            // Sent only when the extended-name lookup succeeded; the decision keys present depend
            // on which comparisons matched and on the flag.
            listener.smartUpdate(subscriber, info, false);
        }
	}

    /**
     * Sends one update for each client library listed in the edition details
     * that also has an extended name.
     */
    public static void sendClientLibVersions(ItemEventListener listener, Object subscriber) {

        // Read before the bean lookups; the value also decides whether the loop stops after its
        // first update.
        boolean disabled = isDisabled();
        EditionDetailsMBean edLisBean = JmxBeans.getEditionDetailsMBean();

        if( edLisBean == null ) {
            return;
        }
        Map<String,String> maxVerMap = edLisBean.getMaxVersionsAllowed();
        Map<String,String> clietLibs = edLisBean.getExtendedNames();
        List<String> overridables = edLisBean.getFeaturesDisablebByConf();
        List<String> itemsList = edLisBean.getClientLibs() ;

        ServerMBean serverMBean = JmxBeans.getServerMBean();

        // Only maxVerMap and the server bean are checked; the extended-name map, overridables and
        // the client-lib list must be non-null for the loop to work.
        if( maxVerMap == null || serverMBean == null) {
            return;
        }
        
        // Numbers only the libraries that are sent, starting at 1. With libraries A, B and C where
        // B has no extended name, A is sent with 1 and C with 2.
        int count = 1;
        for( String clVer : itemsList ) {
            // Two keys are put before the extended-name check; when the library is skipped, this
            // map is dropped unsent.
            HashMap<String,String> info = new HashMap<String,String>();
            info.put( decode(-10853, -19209),  clVer);
            info.put( decode(-10876, -5651) ,  decode(-10823, -14547));
            if( !clietLibs.containsKey(clVer) ) {
                //this lib is not listed in the extended names, ignore it
                continue;
            }
            info.put( decode(-10767, -20995) , clietLibs.get(clVer) );
            info.put( decode(-10765, -31579) ,  maxVerMap.get(clVer) );
            // The post-increment sends the current number and then raises it, so the numbers have
            // no gaps among the libraries sent.
            info.put(decode(-10815, 14811) ,  "" + (count++));
            
            //decide what to send
            decide: {
                // The value passed is maxVerMap.get, which is null for a library with no entry, so
                // resolveOverride then applies the overridables rule or returns its default.
                if( serverMBean.getLSEdition().equalsIgnoreCase( decode(-10763, -513) ) ) {
                    info.put( decode(-10961, 28884) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables) );
                    if( !disabled )
                        break decide;
                }
                String server = serverMBean.getLSLicenseType();
                if( server.equalsIgnoreCase(decode(-10785, 28451)) ) {
                    // This license-type branch is the only one that uses resolveMaxVersion, which
                    // also looks at the map's fallback key instead of reading only this library's
                    // entry.
                    info.put(decode(-10880, 16524) ,  resolveMaxVersion( clVer, maxVerMap, overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10806, -21068)) ) {
                    info.put(decode(-10755, 32266) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10964, -22048)) ) {
                    info.put(decode(-10869, 13417) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10774, -3891)) ) {
                    info.put(decode(-10839, 29402) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10814, 13520)) ) {
                    info.put(decode(-10832, -3819) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase(decode(-10819, 6061) ) ) {
                    info.put(decode(-10966, -15085) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                    if( !disabled )
                        break decide;
                }
                if( server.equalsIgnoreCase( decode(-10773, -24582)) ) {
                    info.put(decode(-10859, -25582) ,  resolveOverride( clVer, maxVerMap.get(clVer), overridables ) );
                }
            }
            
            // One update is sent per library, each in its own new map.
            listener.smartUpdate(subscriber, info, false);
            // When disabled, the method returns after the first library sent, so at most one
            // update goes out.
            if( disabled )
                return;
        }
    }


    /**
     * Send maximum version number allowed for each client, together with
     * the other limits of the edition
     *
     * @param listener Listener used to send the updates
     * @param subscriber subscriber to be used while sending the listener the updates
     */
    public static void sendMaxVersions(ItemEventListener listener, Object subscriber) {
        
        // Read once, so every labelled block below follows the same flag value.
        boolean cut = isDisabled();
        
        // Filled with every limit and then sent once; if the bean is missing, an empty map is
        // sent.
        HashMap<String,String> maxVersions = new HashMap<String,String>();
        
        EditionDetailsMBean edLisBean = JmxBeans.getEditionDetailsMBean();

        // Every block below reads only this bean, so the getters must tolerate repeated calls.
        if( edLisBean != null ) {
            maxVersions.put(decode(-10825, -6158),  ""+edLisBean.getMaxUsersAllowed());
            // for each library: the configured version if present, otherwise a marker
            // depending on whether the library is disabled by configuration
            nodeJs: {
                // When a library has a configured maximum, it goes under its own key; when the
                // flag is enabled, the block then ends.
                if( edLisBean.getNodeJSMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10756, -15961),  ""+edLisBean.getNodeJSMaxVersionAllowed());
                    if( !cut )
                        break nodeJs;
                }
                if( edLisBean.isAndroidDisabledByConf() ) {
                    maxVersions.put(decode(-10818, 14427), "");
                    if( cut ) {
                        maxVersions.put(decode(-10818, 14427), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10818, 14427), decode(-10830, -11209));
                }
            }
            android: {
                // The same pattern repeats for each library. With the flag enabled, a configured
                // maximum is the only key written. Without one, the second key gets "" if the
                // library is disabled by configuration, or the shared default marker if not. With
                // the flag disabled, both keys are written and the second always ends as the
                // marker.
                if( edLisBean.getAndroidMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10984, -11659),  ""+edLisBean.getAndroidMaxVersionAllowed());
                    if( !cut )
                        break android;
                }
                // Worked case with the flag disabled and a maximum configured: the first key gets
                // the version, the second is set to "" and is then overwritten with the marker.
                if( edLisBean.isAndroidDisabledByConf() ) {
                    maxVersions.put(decode(-10861, 27149), "");
                    if( cut ) {
                        maxVersions.put(decode(-10861, 27149), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10861, 27149), decode(-10830, -11209));
                }
            }
            ios: {
                if( edLisBean.getiOSMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10850, -28204), ""+edLisBean.getiOSMaxVersionAllowed());
                    if( !cut )
                        break ios;
                }
                if( edLisBean.isiOSDisabledByConf() ) {
                    maxVersions.put(decode(-10831, -27705), "");
                    if( cut ) {
                        maxVersions.put(decode(-10831, -27705), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10831, -27705), decode(-10830, -11209));
                }
            }
            flash: {
                if( edLisBean.getFlashMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10789, -6859), ""+edLisBean.getFlashMaxVersionAllowed());
                    if( !cut )
                        break flash;
                }
                if( edLisBean.isFlashDisabledByConf() ) {
                    maxVersions.put(decode(-10953, 24106), "");
                    if( cut ) {
                        maxVersions.put(decode(-10953, 24106), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10953, 24106), decode(-10830, -11209));
                }
            }
            flex: {
                if( edLisBean.getFlexMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10834, -6454), ""+edLisBean.getFlexMaxVersionAllowed());
                    if( !cut )
                        break flex;
                }
                if( edLisBean.isFlexDisabledByConf() ) {
                    maxVersions.put(decode(-10842, 5205), "");
                    if( cut ) {
                        maxVersions.put(decode(-10842, 5205), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10842, 5205), decode(-10830, -11209));
                }
            }
            silverLight: {
                if( edLisBean.getSilverLightMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10796, 21086), ""+edLisBean.getSilverLightMaxVersionAllowed());
                    if( !cut )
                        break silverLight;
                }
                if( edLisBean.isSilverLightDisabledByConf() ) {
                    maxVersions.put(decode(-10849, 10206), "");
                    if( cut ) {
                        maxVersions.put(decode(-10849, 10206), decode(-10830, -11209));
                    }
                }
                else {
                    maxVersions.put(decode(-10849, 10206), decode(-10830, -11209));
                }
            }
            javaSe: {
                if( edLisBean.getJavaSEMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10951, 14093), ""+edLisBean.getJavaSEMaxVersionAllowed());
                    if( !cut )
                        break javaSe;
                }
                if( edLisBean.isJavaSEDisabledByConf() ) {
                    maxVersions.put(decode(-10971, -8083), "");
                    if( cut ) {
                        maxVersions.put(decode(-10971, -8083), decode(-10830, -11209));
                    }
                }
                else {
                    maxVersions.put(decode(-10971, -8083), decode(-10830, -11209));
                }
            }
            pcl: {
                if( edLisBean.getPCLMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10868, -8533), ""+edLisBean.getPCLMaxVersionAllowed());
                    if( !cut )
                        break pcl;
                }
                if( edLisBean.isPCLDisabledByConf() ) {
                    maxVersions.put(decode(-10958, 11579), "");
                    if( cut ) {
                        maxVersions.put(decode(-10958, 11579), decode(-10830, -11209));
                    }
                }
                else {
                    maxVersions.put(decode(-10958, 11579), decode(-10830, -11209));
                }
            }
            unity: {
                if( edLisBean.getUnityMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10840, -25288), ""+edLisBean.getUnityMaxVersionAllowed());
                    if( !cut )
                        break unity;
                }
                if( edLisBean.isUnityDisabledByConf() ) {
                    maxVersions.put(decode(-10790, -22321), "");
                    if( cut ) {
                        maxVersions.put(decode(-10790, -22321), decode(-10830, -11209));
                    }
                }
                else {
                    maxVersions.put(decode(-10790, -22321), decode(-10830, -11209));
                }
            }
            dotNetStandard: {
                if( edLisBean.getDotNetStandardMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10760, 10091), ""+edLisBean.getDotNetStandardMaxVersionAllowed());
                    if( !cut )
                        break dotNetStandard;
                }
                if( edLisBean.isDotNetStandardDisabledByConf() ) {
                    maxVersions.put(decode(-10779, 11057), "");
                    if( cut ) {
                        maxVersions.put(decode(-10779, 11057), decode(-10830, -11209));
                    }
                }
                else {
                    maxVersions.put(decode(-10779, 11057), decode(-10830, -11209));
                }
            }


            osx: {
                if( edLisBean.getOSXMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10762, 20058), ""+edLisBean.getOSXMaxVersionAllowed());
                    if( !cut )
                        break osx;
                }
                if( edLisBean.isOSXDisabledByConf() ) {
                    maxVersions.put(decode(-10855, 24655), "");
                    if( cut ) {
                        maxVersions.put(decode(-10855, 24655), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10855, 24655), decode(-10830, -11209));
                }
            }
            
            tvOs: {
                if( edLisBean.gettvOSMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10946, -21533), ""+edLisBean.gettvOSMaxVersionAllowed());
                    if( !cut )
                        break tvOs;
                }
                if( edLisBean.istvOSDisabledByConf() ) {
                    maxVersions.put(decode(-10956, 7244), "");
                    if( cut ) {
                        maxVersions.put(decode(-10956, 7244), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10956, 7244), decode(-10830, -11209));
                }
            }
            
            watchOs: {
                if( edLisBean.getwatchOSMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10766, 1494), ""+edLisBean.getwatchOSMaxVersionAllowed());
                    if( !cut )
                        break watchOs;
                }
                if( edLisBean.iswatchOSDisabledByConf() ) {
                    maxVersions.put(decode(-10799, -23398), "");
                    if( cut ) {
                        maxVersions.put(decode(-10799, -23398), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10799, -23398), decode(-10830, -11209));
                }
            }
            
            blackBerry: {
                if( edLisBean.getBlackBerryMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10867, -12647), ""+edLisBean.getBlackBerryMaxVersionAllowed());
                    if( !cut )
                        break blackBerry;
                }
                if( edLisBean.isBBDisabledByConf() ) {
                    maxVersions.put(decode(-10809, -17803), "");
                    if( cut ) {
                        maxVersions.put(decode(-10809, -17803), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10809, -17803), decode(-10830, -11209));
                }
            }
            javaMe: {
                if( edLisBean.getJavaMEMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10759, -21877), ""+edLisBean.getJavaMEMaxVersionAllowed());
                    if( !cut )
                        break javaMe;
                }
                if( edLisBean.isJavaMEDisabledByConf() ) {
                    maxVersions.put(decode(-10797, -31783), "");
                    if( cut ) {
                        maxVersions.put(decode(-10797, -31783), decode(-10830, -11209));
                    } 
                }
                else {
                    maxVersions.put(decode(-10797, -31783), decode(-10830, -11209));
                }
            }
            generic: {
                if( edLisBean.getGenericMaxVersionAllowed() != null ) {
                    maxVersions.put(decode(-10858, -1343), ""+edLisBean.getGenericMaxVersionAllowed());
                    if( !cut )
                        break generic;
                }
                if( edLisBean.isGenericDisabledByConf() ) {
                    maxVersions.put(decode(-10804, -17488), "");
                    if( cut ) {
                        maxVersions.put(decode(-10804, -17488), decode(-10830, -11209));
                    }
                } 
                else {
                    maxVersions.put(decode(-10804, -17488), decode(-10830, -11209));
                }
            }


            // Each feature block writes null under one key when the feature is disabled by
            // configuration. It writes the allowed value, as "true" or "false", under a second key
            // when the feature is not disabled, or always when the flag is disabled.
            mpn: {
                if( edLisBean.isMPNDisabledByConf() ) {
                    maxVersions.put(decode(-10854, -26021), null);
                    if( !cut )
                        break mpn;
                }
                // Boolean concatenation yields "true" or "false".
                maxVersions.put(decode(-10981, 27861), ""+ edLisBean.isMPNAllowed());
            }

            // String concatenation turns a null expiry date into "null".
            maxVersions.put(decode(-10960, -32037), ""+edLisBean.getExpiryDate());
            
            
            msgRate: {
                if( edLisBean.isMaxMsgRateReducedByConf() ) {
                    // The reduced rate is sent with a decoded prefix in front of it, under a
                    // different key from the plain rate below.
                    maxVersions.put(decode(-10969, 17425), decode(-10851, 10172)+edLisBean.getMaxMsgRate());
                    if( !cut )
                        break msgRate;
                }
                // Reached when the rate is not reduced, or always when the flag is disabled, so
                // both rate keys can appear together.
                maxVersions.put(decode(-10945, -18240), ""+edLisBean.getMaxMsgRate());
            }

            bandwidth: {
                if( edLisBean.isBandwidthControlDisabledByConf() ) {
                    maxVersions.put(decode(-10862, -32036), null);
                    if( !cut )
                        break bandwidth;
                }
                // Follows the same pattern as the mpn block: the null marker key when disabled by
                // configuration, otherwise the allowed value.
                maxVersions.put(decode(-10967, -15815), ""+ edLisBean.isBandwidthControlAllowed());
            }

            tls: {
                if( edLisBean.isTLSDisabledByConf() ) {
                    maxVersions.put(decode(-10768, -22099), null);
                    if( !cut )
                        break tls;
                }
                maxVersions.put(decode(-10810, 28060), ""+ edLisBean.isTLSAllowed());
            }

            jmx: {
                if( edLisBean.isJMXDisabledByConf() ) {
                    maxVersions.put(decode(-10817, 21467), null);
                    if( !cut )
                        break jmx;
                }
                maxVersions.put(decode(-10835, 22434), ""+ edLisBean.isJMXAllowed());
            }

            // Written for every bean, after all the blocks, whatever the flag's value.
            maxVersions.put(decode(-10875, 1473), ""+ edLisBean.getLicenseValidationType());

        }

        //send the map
        listener.smartUpdate(subscriber, maxVersions, false);
    }
    
    /**
     * Update the info about a Server Socket
     *
     * @param socketPort identifies the server socket to look up
     * @param listener Listener used to send the updates
     * @param subscriber subscriber to be used while sending the listener the updates
     */
    public static void sendServerSocketInfo(String socketPort, ItemEventListener listener, Object subscriber) {
        // Sent even when empty, so an update always reaches the listener.
        HashMap<String,String> mapSocket = new HashMap<String,String>();

        // socketPort must be non-null; an empty port skips the bean lookup and sends the empty
        // map.
        if(socketPort.length() != 0 ) {
            
            // An unknown port returns null here, and the map is sent empty.
            ServerSocketMBean socketBean = JmxBeans.getServerSocketMBean(socketPort);
            
            if ( socketBean != null ) {
                mapSocket.put(decode(-10775, 31375), socketBean.getServerName());
                // The port and the SSL value are objects converted with toString, so the bean must
                // return non-null values for them.
                mapSocket.put(decode(-10972, -32546), socketBean.getLocalPort().toString());
                mapSocket.put(decode(-10968, -6680), socketBean.getLocalInterface());
                mapSocket.put(decode(-10874, 7904), socketBean.getIsSSL().toString());
            }
        }
        // Uses true as the third argument, as sendServerInfo does.
        listener.smartUpdate(subscriber, mapSocket, true);
    }
    
    /**
     * Sets the flag checked by the publishing methods
     * @param b new value of the flag
     */
    public static void setEnabled( boolean b ) {
        // The flag is static, so the change applies to every instance and every static sender; it
        // is not volatile, so another thread may see the change late.
        enabled = b;
    }
    
    /**
     * @return the current value of the flag
     */
    public static boolean isEnabled(){
        // Starts as true at class initialization and changes only through setEnabled.
        return enabled;
    }
    
    /**
     * @return the negation of {@link #isEnabled()}
     */
    public static boolean isDisabled(){
        // Every method here that reads the flag does so through this method.
        return !isEnabled();
    }

    // decodes an entry of the string table on first use and caches the result
    private static String decode(int id, int seed) {
        // Maps id to a table index through XOR and a 16-bit mask; the result must be below 163,
        // the array size, or the lookups below throw.
        int index = (id ^ 0xffffd5ba) & 0xffff;
        // An empty table slot always gives the empty string, and nothing is cached for it.
        if (stringTable[index] == null) return "";
        // The first call for an index fixes the cached text; later calls with the same id return
        // it without using their seed.
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            // The first stored character, masked to 0 through 255, picks a substitution value that
            // is subtracted from both keys.
            int shift = substitution(chars[0] & 0xff);
            // The low byte of the seed starts the key for even positions. Worked case: 10 - 200 =
            // -190, and adding 256 gives 66.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The seed's second byte starts the key for odd positions; it gets the same shift and
            // the same wrap into 0 through 255.
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own key, so each output character depends
            // only on the earlier characters of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the character just decoded, so
                    // the key changes after each character; the & 0xff keeps it in one byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned, so repeated decodes of the same index give the identical String instance.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    // byte substitution used to derive the decoding keys
    private static int substitution(int value) {
        // A fixed 256-entry byte table; inputs 0 through 254 have explicit cases, and 255, the
        // only other value decode can pass, falls to the default.
        switch (value) {
            case 0: return 221;
            case 1: return 198;
            case 2: return 208;
            case 3: return 227;
            case 4: return 242;
            case 5: return 109;
            case 6: return 243;
            case 7: return 185;
            case 8: return 231;
            case 9: return 238;
            case 10: return 79;
            case 11: return 37;
            case 12: return 111;
            case 13: return 35;
            case 14: return 54;
            case 15: return 119;
            case 16: return 150;
            case 17: return 72;
            case 18: return 0;
            case 19: return 89;
            case 20: return 116;
            case 21: return 29;
            case 22: return 248;
            case 23: return 187;
            case 24: return 134;
            case 25: return 225;
            case 26: return 106;
            case 27: return 173;
            case 28: return 12;
            case 29: return 69;
            case 30: return 177;
            case 31: return 125;
            case 32: return 66;
            case 33: return 60;
            case 34: return 13;
            case 35: return 159;
            case 36: return 182;
            case 37: return 138;
            case 38: return 1;
            case 39: return 33;
            case 40: return 171;
            case 41: return 131;
            case 42: return 141;
            case 43: return 254;
            case 44: return 75;
            case 45: return 181;
            case 46: return 216;
            case 47: return 172;
            case 48: return 151;
            case 49: return 188;
            case 50: return 219;
            case 51: return 80;
            case 52: return 92;
            case 53: return 232;
            case 54: return 76;
            case 55: return 129;
            case 56: return 234;
            case 57: return 207;
            case 58: return 59;
            case 59: return 223;
            case 60: return 10;
            case 61: return 65;
            case 62: return 124;
            case 63: return 175;
            case 64: return 9;
            case 65: return 178;
            case 66: return 78;
            case 67: return 3;
            case 68: return 38;
            case 69: return 34;
            case 70: return 26;
            case 71: return 24;
            case 72: return 114;
            case 73: return 68;
            case 74: return 144;
            case 75: return 195;
            case 76: return 201;
            case 77: return 102;
            case 78: return 46;
            case 79: return 98;
            case 80: return 15;
            case 81: return 42;
            case 82: return 71;
            case 83: return 118;
            case 84: return 88;
            case 85: return 203;
            case 86: return 149;
            case 87: return 194;
            case 88: return 251;
            case 89: return 140;
            case 90: return 67;
            case 91: return 236;
            case 92: return 205;
            case 93: return 164;
            case 94: return 211;
            case 95: return 174;
            case 96: return 166;
            case 97: return 90;
            case 98: return 143;
            case 99: return 48;
            case 100: return 163;
            case 101: return 16;
            case 102: return 135;
            case 103: return 107;
            case 104: return 157;
            case 105: return 145;
            case 106: return 191;
            case 107: return 167;
            case 108: return 62;
            case 109: return 120;
            case 110: return 113;
            case 111: return 136;
            case 112: return 20;
            case 113: return 252;
            case 114: return 204;
            case 115: return 245;
            case 116: return 132;
            case 117: return 49;
            case 118: return 108;
            case 119: return 56;
            case 120: return 161;
            case 121: return 250;
            case 122: return 147;
            case 123: return 199;
            case 124: return 165;
            case 125: return 81;
            case 126: return 202;
            case 127: return 253;
            case 128: return 168;
            case 129: return 139;
            case 130: return 152;
            case 131: return 5;
            case 132: return 217;
            case 133: return 189;
            case 134: return 117;
            case 135: return 57;
            case 136: return 47;
            case 137: return 105;
            case 138: return 130;
            case 139: return 239;
            case 140: return 25;
            case 141: return 39;
            case 142: return 214;
            case 143: return 22;
            case 144: return 21;
            case 145: return 17;
            case 146: return 186;
            case 147: return 142;
            case 148: return 6;
            case 149: return 146;
            case 150: return 229;
            case 151: return 160;
            case 152: return 196;
            case 153: return 215;
            case 154: return 45;
            case 155: return 137;
            case 156: return 87;
            case 157: return 31;
            case 158: return 115;
            case 159: return 155;
            case 160: return 58;
            case 161: return 247;
            case 162: return 32;
            case 163: return 148;
            case 164: return 121;
            case 165: return 233;
            case 166: return 41;
            case 167: return 170;
            case 168: return 95;
            case 169: return 86;
            case 170: return 73;
            case 171: return 30;
            case 172: return 228;
            case 173: return 74;
            case 174: return 103;
            case 175: return 235;
            case 176: return 220;
            case 177: return 193;
            case 178: return 61;
            case 179: return 8;
            case 180: return 123;
            case 181: return 162;
            case 182: return 197;
            case 183: return 169;
            case 184: return 104;
            case 185: return 226;
            case 186: return 82;
            case 187: return 244;
            case 188: return 237;
            case 189: return 36;
            case 190: return 94;
            case 191: return 84;
            case 192: return 246;
            case 193: return 255;
            case 194: return 230;
            case 195: return 127;
            case 196: return 70;
            case 197: return 249;
            case 198: return 110;
            case 199: return 176;
            case 200: return 218;
            case 201: return 200;
            case 202: return 27;
            case 203: return 53;
            case 204: return 222;
            case 205: return 63;
            case 206: return 23;
            case 207: return 28;
            case 208: return 122;
            case 209: return 50;
            case 210: return 128;
            case 211: return 93;
            case 212: return 14;
            case 213: return 52;
            case 214: return 224;
            case 215: return 210;
            case 216: return 212;
            case 217: return 126;
            case 218: return 184;
            case 219: return 206;
            case 220: return 99;
            case 221: return 11;
            case 222: return 18;
            case 223: return 241;
            case 224: return 192;
            case 225: return 40;
            case 226: return 190;
            case 227: return 91;
            case 228: return 179;
            case 229: return 213;
            case 230: return 180;
            case 231: return 51;
            case 232: return 43;
            case 233: return 83;
            case 234: return 158;
            case 235: return 85;
            case 236: return 154;
            case 237: return 101;
            case 238: return 2;
            case 239: return 112;
            case 240: return 240;
            case 241: return 77;
            case 242: return 156;
            case 243: return 44;
            case 244: return 100;
            case 245: return 7;
            case 246: return 96;
            case 247: return 209;
            case 248: return 4;
            case 249: return 64;
            case 250: return 55;
            case 251: return 153;
            case 252: return 19;
            case 253: return 97;
            case 254: return 133;
            default: return 183;
        }
    }
}
