package com.soldanor.dispatch.session;

import com.soldanor.control.sockets.Transport;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.DispatchException;
import com.soldanor.dispatch.SessionRules;
import com.soldanor.dispatch.session.data.ConnectionSetup;
import com.soldanor.body.decode.DecodeException;
import com.soldanor.body.decode.EncodeException;
import com.soldanor.dispatch.session.data.Entry;
import com.soldanor.dispatch.session.data.Field;
import com.soldanor.body.decode.Flags;
import com.soldanor.dispatch.session.data.Item;
import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.body.decode.TokenException;
import com.soldanor.body.decode.ValueList;
import com.soldanor.runtime.Response;
import com.soldanor.logging.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * A client session.<br>
 * It wraps a session owner and gives access to the connection
 * and to the recovered session state.
 */
public class ClientSession  extends ConfigContext{
	
    /**
     * The session owner.
     */
    private final SessionOwner owner;

    /**
     * The connection obtained by connect method.
     */
    private Connection connection;

    /**
     * The failure, when the session has been unable to resolve a proper connection.
     */
    private DispatchException failure;
    
    /**
     * True, if the session state has already been loaded.
     * @see #currentEntry
     * @see #pendingItems
     */
    private boolean loaded = false;

    /**
     * The pending values.
     */
    private ValueList pendingItems;

    /**
     * The current entry.
     */
    private Entry currentEntry;

    /**
     * The cached value computed by {@link #fetchValue()}.
     */
    private Response cachedValue = unsetValue;
    
    /**
     * A special unset value.
     */
    private static final Response unsetValue = Response.UNSET;
    
    /**
     * The logger factory.
     */
    public final LoggerFactory  log;

    private final SessionModel model = new SessionModel();

    private ReplyDelegate delegate;

    private static final Response[] emptyResponses = new Response[0];

    /**
     * The encoded string table.
     */
    private static final String[] encodedStrings;

    /**
     * The decoded strings, filled on first use.
     */
    private static final String[] decodedStrings;

    static {
        String[] table = new String[38];
        int count = 0;
        count = unpackStrings(table, count, "", 7, 13);
        unpackStrings(table, count, "", 5, 127);
        encodedStrings = table;
        decodedStrings = new String[38];
    }
    
    /**
     * Constructor of the ClientSession.
     *
     * @param owner the session owner
     * @param log the logger factory to be used to log messages about the session.
     */
    public ClientSession(SessionOwner owner, LoggerFactory log) {
        this.owner = owner;
        this.log = log;
    }
    
    /**
     * Returns an opened connection to be used to send the data to the client.
     *
     * @return the opened connection
     *
     * @throws DispatchException in case of connection is not available
     */
    public Connection connect(Transport transport) throws DispatchException {
        if(failure != null) {
            // fail fast in case an error has already occurred
            throw new DispatchException(failure);
        }
        if(connection != null) {
            // reuse current connection, if available
            return connection;
        }
        
        ConnectionSetup setup = new ConnectionSetup(true);
        try {
            if (owner.getConfiguration() != null) {
                assert(cachedValue != unsetValue);
                boolean disableExtraSockets = cachedValue != null;
                try {
                    setup.configure(owner, disableExtraSockets);
                } catch (DecodeException e) {
                    log.warn(e.getMessage());
                    setup = new ConnectionSetup(true);
                    setup.configure(owner, true);
                }
            } else {
                setup.configure(owner, false);
            }
        } catch (DecodeException e) {
            assert(false);
            throw new RuntimeException(decode(2065,-15140),e);
        } catch (DispatchException e) {
            failure = e;
            throw e;
        }
        connection = new Connection(this, setup, transport);
        return connection;
    }

    public SessionModel getModel() {
        return model;
    }

    public static ReplyDelegate delegateOf(ClientSession session) {
        return session.delegate;
    }

    public static Response[] emptyResponses() {
        return emptyResponses;
    }

    /**
     * Returns an already opened connection (to be used only in requests
     * after the first one).
     *
     * @return the opened connection, or null if the connection failed
     */
    @Override
    public Connection obtainConnection() {
        assert(connection != null || failure != null);
        if(failure != null) {
            return null;
        }
        return connection;
    }

    /**
     * Compares the status of the underlying connection with a fixed value.
     *
     * @return true, if the status matches.
     */
    @Override
    public boolean isStreaming() {
        return getMethod().equals(decode(2081,19071));
    }

    /**
     * Always false for this session.
     *
     * @return false
     */
    @Override
    public boolean isPassive() {
        return false;
    }

    /**
     * Always true for this session.
     *
     * @return true
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isRecovering() {
        return this.hasParameter(decode(2052,-6828));
    }

    /**
     * Checks the connection type through {@link #isTableValid(String)}.
     *
     * @return the check result, or false if the check failed.
     */
    @Override
    public boolean isConnected() {
        try {
            return isTableValid(decode(2054,28282));
        }
        catch(TokenException e) {
            return false;
        }
    }

    @Override
    public Request getHandler() {
        return owner.getRequest();
    }

    @Override
    public Response getDetails() {
        return owner.getSessionDetails();
    }

    /**
     * True if the session owner is ready to handle the request.
     *
     * @return true if the session owner is ready to handle the request.
     */
    public boolean isReady() {
    	return owner.canHandle();
    }

    public void flush() {
        owner.getRequest().finish();
    }

    /**
     * Retrieve data associated with the given key in the session data map.
     *
     * @param name the data name
     *
     * @return the data
     */
    public Response lookupValue(String name) {
        return owner.lookup(name);
    }

    /**
     * Retrieve data of the Item with the given name.
     *
     * @param name the name of the requested Item
     *
     * @return the data, or <code>null</code> if there isn't an Item with the given name.
     */
    public Response getItemValue(String name) {
        final Item item = owner.findItem(name);
        if(item != null) {
            return item.getData();
        }
        return null;
    }

    /**
     * Checks if a field with the given name is present in the given Item data.
     *
     * @param itemName the name of the Item
     *
     * @param key the name of the field.
     *
     * @return true if a field with the given name is present in the given Item data.
     */
    public boolean containsField(String itemName, String key) {
        final Item item = owner.findItem(itemName);
        if(item != null) {
            return item.containsKey(key);
        }
        return false;
    }
    
    /**
     * Return the long value of a session parameter.
     * 
     * @return the long value of a session parameter.
     */
    public Long getLongParameter() throws TokenException {
        Response parm  = owner.lookup(decode(2053,15091));
        try {
            return Flags.toLong(parm);
        } catch (EncodeException e) {
            throw new TokenException(this.getDefaultName(),decode(2049,-19205)+parm.truncate(30)+decode(2055,4531)+e.getMessage());
        }
    }

    /**
     * Retrieve data associated with the given key in the
     * current request handler data map.
     * 
     * @see Request#getParameter(String)
     * @param name the name of the Item
     * @return the handler Item.
     */
    public Response getHandlerItem(String name) {
        return this.getHandler().getParameter(name);
    }

    /**
     * True if the session has been properly established.
     *
     * @return true if the session has been properly established;
     */
    public boolean isStarted() {
        if(owner.isDetached()) {
            return containsField(decode(2051,-19933),decode(2068,-14609));
        } else if(owner.isAttached()) {
            return !containsField(decode(2051,-19933),decode(2072,-32127));
        } else {
            return false;
        }
    }

    /**
     * True if the connection is ready to be used.
     *
     * @param connectionType the desired connection type
     *
     * @return true if the connection is ready to be used.
     * 
     * @throws TokenException
     */
    public boolean isTableValid(String connectionType) throws TokenException {
        if(!containsField(decode(2077,27233),connectionType)) {
            // this connection type is not allowed
            return false;
        }
        
        if(owner.isDetached()) {
            log.warn(decode(2067,22488));
            return false;
        }
        
        if(!containsField(decode(2062,-26547),decode(2048,-4213))) {
            throw new TokenException(owner.getIdentifier(),decode(2074,-13335));
        }
        
        return true;
    }
    
    /**
     * Get the date stored in the session data.
     * 
     * @return the date, or null if not present.
     */
    public Date getIfModifiedSince() {
        final Response value  = owner.lookup(decode(2073,-30101));
        if(value == null) {
            return null;
        }
        return value.toDate(new DateConverter(this));
    }

    /**
     * Returns the value of a reserved field, if available, null otherwise.
     *
     * @return the value of the reserved field.
     */
    public Response getFieldValue() {
        final Field field = owner.findField(decode(2057,16588));
        if (field == null) {
            return null;
        }
        return field.getValue();
    }

    /**
     * Returns the reserved value, if available, null otherwise.
     * The result is cached after the first call.
     *
     * @return the reserved value.
     * @throws EncodeException if the conversion of the value fails
     */
    public Response fetchValue() throws EncodeException {
        if(cachedValue != unsetValue) {
            //already set
            return cachedValue;
        }
        
        final Field field = owner.findField(decode(2080,-18965));
        if(field == null) {
            log.info(decode(2061,-6682)+StandardCharsets.ISO_8859_1);
            cachedValue = null;
            return null;
        }
        cachedValue = field.resolve(decode(2050,-9992),true);

        final Response spec = field.getValue();
        if (spec.matches(decode(2086,-32444))) {
            if (cachedValue == null) {
                log.debug(decode(2059,880)+StandardCharsets.ISO_8859_1);
            }
        } else if (cachedValue == null) {
            log.info(decode(2066,11984)+StandardCharsets.ISO_8859_1+decode(2069,9114)+spec.truncate(100));
            return null;
        } else {
            log.debug(decode(2056,22384)+cachedValue.truncate(50)+decode(2064,11275)+spec.truncate(100));
            return cachedValue;
        }
        
        return cachedValue;
    }
    
    /**
     * Load the current entry and the pending values.
     */
    private void loadState() {
        final Item entryItem = owner.findItem(decode(2071,-22824));
        if (entryItem == null) {
        	currentEntry = null;
        } else {
	        if (owner.isDetached()) {
	            log.warn(decode(2075,9211));
	        }
	        currentEntry = entryItem.toEntry();
        }
        
        final Item listItem = owner.findItem(decode(2063,-4479));
        if (listItem == null) {
            pendingItems = null;
        } else {
            pendingItems = listItem.toValueList();
            if (pendingItems.isEmpty() || pendingItems.matchesSingle(decode(2083,-8152))) {
                pendingItems = null;
            }
        }
        
        
        if (currentEntry == null || currentEntry.isClear()) {
            //clean all
            currentEntry = null;
        } else {
            if (!currentEntry.isMarked(decode(2078,-16861))) {
                if (currentEntry.hasKey(decode(2087,21553))) {
                    // move the update of the child entry to the pending values
                    final Entry childEntry = currentEntry.getChild(decode(2087,21553));
                    
                    assert(childEntry != null);
                    assert(!childEntry.isClear());
                    
                    Response pended = childEntry.getUpdate();

                    if (pended != null) {
                        if (pendingItems == null) {
                            pendingItems = new ValueList();
                        }
                        pendingItems.add(pended);
                        
                        currentEntry = currentEntry.follow(decode(2087,21553));
                        
                        assert(currentEntry != null);
                    }
                }
            }
        }
        
        loaded = true;
    }
    
    /**
     * Get the current entry, loading the state on first use.
     *
     * @return the current entry, or null if none.
     */
    public Entry getEntry() {
        if(!loaded) {
            loadState();
        }
        return currentEntry;
    }

    /**
     * Get the pending values, loading the state on first use.
     *
     * @return the pending values, or null if none.
     */
    public ValueList getPendingItems() {
        if(!loaded) {
            loadState();
        }
        return pendingItems;
    }

    /**
     * Tells if the configured limit is positive or unset.
     *
     * @return true if the configured limit is positive or unset
     */
    public boolean hasPositiveLimit() {
        final Item item = owner.findItem(decode(2060,14619));
        if(item != null) {
            Field field = item.getField(decode(2070,15537));
            if (field == null) {
                field = item.getField("");
            }

            if(field != null) {
                Integer limit;
                try {
                    limit = field.toInteger(true);
                }
                catch(EncodeException e) {
                    log.warn(decode(2079,31189)+e.getMessage()+"");
                    return false;
                }
                if(limit == null) {
                    return true;
                }
                return limit.intValue() > 0;
            }
        }
        return false;
    }


    /**
     * Returns the status of the underlying connection.
     *
     * @return the status of the underlying connection
     */
    public Response getMethod() {
        return owner.getStatus();
    }

    public Response getUri() {
        return owner.getUri();
    }

    /**
     * Returns the session owner.
     *
     * @return the session owner
     */
    public SessionOwner getOwner() {
        return owner;
    }

    public final String resolveName(String dataName, Transport tp) {
        if (owner.isDetached()) {
            return decode(2076,-15940);
        }
        
        if (SessionRules.isRestricted(this, tp)) {
            return decode(2058,-30794);
        }
        
        if (SessionRules.isLimited(this, tp)) {
            return decode(2082,25427);
        }
        
        if (dataName != null) {
            return dataName;
        }

        return owner.getName();
    }

    public final String getDefaultName() {
        return resolveName(null, null);
    }

    /**
     * Splits an encoded block into the string table; each string but the
     * first is preceded by its length.
     */
    private static int unpackStrings(String[] table, int count, String data, int firstLength, int salt) {
        if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (salt ^ key));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    /**
     * Decodes an entry of the string table, caching the result.
     */
    private static String decode(int id, int seed) {
        int slot = (id ^ 0x802) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int key;
            switch (chars.length == 0 ? 0 : chars[0] & 0xff) {
                case 0: key = 248; break;
                case 1: key = 86; break;
                case 2: key = 126; break;
                case 3: key = 51; break;
                case 4: key = 28; break;
                case 5: key = 52; break;
                case 6: key = 43; break;
                case 7: key = 30; break;
                case 8: key = 12; break;
                case 9: key = 238; break;
                case 10: key = 250; break;
                case 11: key = 223; break;
                case 12: key = 227; break;
                case 13: key = 69; break;
                case 14: key = 37; break;
                case 15: key = 215; break;
                case 16: key = 40; break;
                case 17: key = 253; break;
                case 18: key = 249; break;
                case 19: key = 18; break;
                case 20: key = 49; break;
                case 21: key = 192; break;
                case 22: key = 208; break;
                case 23: key = 221; break;
                case 24: key = 118; break;
                case 25: key = 7; break;
                case 26: key = 75; break;
                case 27: key = 219; break;
                case 28: key = 36; break;
                case 29: key = 151; break;
                case 30: key = 171; break;
                case 31: key = 57; break;
                case 32: key = 71; break;
                case 33: key = 242; break;
                case 34: key = 252; break;
                case 35: key = 164; break;
                case 36: key = 210; break;
                case 37: key = 168; break;
                case 38: key = 131; break;
                case 39: key = 236; break;
                case 40: key = 60; break;
                case 41: key = 161; break;
                case 42: key = 190; break;
                case 43: key = 106; break;
                case 44: key = 155; break;
                case 45: key = 179; break;
                case 46: key = 11; break;
                case 47: key = 61; break;
                case 48: key = 23; break;
                case 49: key = 240; break;
                case 50: key = 41; break;
                case 51: key = 127; break;
                case 52: key = 251; break;
                case 53: key = 157; break;
                case 54: key = 177; break;
                case 55: key = 175; break;
                case 56: key = 38; break;
                case 57: key = 56; break;
                case 58: key = 172; break;
                case 59: key = 6; break;
                case 60: key = 148; break;
                case 61: key = 87; break;
                case 62: key = 140; break;
                case 63: key = 141; break;
                case 64: key = 134; break;
                case 65: key = 25; break;
                case 66: key = 114; break;
                case 67: key = 184; break;
                case 68: key = 26; break;
                case 69: key = 63; break;
                case 70: key = 181; break;
                case 71: key = 128; break;
                case 72: key = 132; break;
                case 73: key = 206; break;
                case 74: key = 1; break;
                case 75: key = 202; break;
                case 76: key = 107; break;
                case 77: key = 94; break;
                case 78: key = 116; break;
                case 79: key = 97; break;
                case 80: key = 166; break;
                case 81: key = 246; break;
                case 82: key = 137; break;
                case 83: key = 0; break;
                case 84: key = 32; break;
                case 85: key = 163; break;
                case 86: key = 24; break;
                case 87: key = 254; break;
                case 88: key = 15; break;
                case 89: key = 146; break;
                case 90: key = 122; break;
                case 91: key = 229; break;
                case 92: key = 130; break;
                case 93: key = 110; break;
                case 94: key = 91; break;
                case 95: key = 187; break;
                case 96: key = 167; break;
                case 97: key = 45; break;
                case 98: key = 67; break;
                case 99: key = 255; break;
                case 100: key = 115; break;
                case 101: key = 121; break;
                case 102: key = 198; break;
                case 103: key = 180; break;
                case 104: key = 101; break;
                case 105: key = 154; break;
                case 106: key = 195; break;
                case 107: key = 241; break;
                case 108: key = 84; break;
                case 109: key = 133; break;
                case 110: key = 93; break;
                case 111: key = 165; break;
                case 112: key = 245; break;
                case 113: key = 197; break;
                case 114: key = 145; break;
                case 115: key = 96; break;
                case 116: key = 47; break;
                case 117: key = 81; break;
                case 118: key = 10; break;
                case 119: key = 46; break;
                case 120: key = 191; break;
                case 121: key = 27; break;
                case 122: key = 182; break;
                case 123: key = 214; break;
                case 124: key = 153; break;
                case 125: key = 209; break;
                case 126: key = 17; break;
                case 127: key = 112; break;
                case 128: key = 176; break;
                case 129: key = 125; break;
                case 130: key = 13; break;
                case 131: key = 21; break;
                case 132: key = 217; break;
                case 133: key = 62; break;
                case 134: key = 237; break;
                case 135: key = 100; break;
                case 136: key = 119; break;
                case 137: key = 124; break;
                case 138: key = 136; break;
                case 139: key = 108; break;
                case 140: key = 160; break;
                case 141: key = 194; break;
                case 142: key = 39; break;
                case 143: key = 68; break;
                case 144: key = 123; break;
                case 145: key = 74; break;
                case 146: key = 213; break;
                case 147: key = 247; break;
                case 148: key = 173; break;
                case 149: key = 19; break;
                case 150: key = 117; break;
                case 151: key = 239; break;
                case 152: key = 90; break;
                case 153: key = 16; break;
                case 154: key = 162; break;
                case 155: key = 222; break;
                case 156: key = 89; break;
                case 157: key = 3; break;
                case 158: key = 150; break;
                case 159: key = 183; break;
                case 160: key = 158; break;
                case 161: key = 111; break;
                case 162: key = 14; break;
                case 163: key = 76; break;
                case 164: key = 92; break;
                case 165: key = 77; break;
                case 166: key = 98; break;
                case 167: key = 143; break;
                case 168: key = 234; break;
                case 169: key = 174; break;
                case 170: key = 233; break;
                case 171: key = 142; break;
                case 172: key = 9; break;
                case 173: key = 103; break;
                case 174: key = 228; break;
                case 175: key = 99; break;
                case 176: key = 196; break;
                case 177: key = 156; break;
                case 178: key = 48; break;
                case 179: key = 55; break;
                case 180: key = 85; break;
                case 181: key = 120; break;
                case 182: key = 201; break;
                case 183: key = 72; break;
                case 184: key = 170; break;
                case 185: key = 204; break;
                case 186: key = 4; break;
                case 187: key = 203; break;
                case 188: key = 149; break;
                case 189: key = 83; break;
                case 190: key = 73; break;
                case 191: key = 193; break;
                case 192: key = 224; break;
                case 193: key = 66; break;
                case 194: key = 212; break;
                case 195: key = 78; break;
                case 196: key = 109; break;
                case 197: key = 53; break;
                case 198: key = 54; break;
                case 199: key = 105; break;
                case 200: key = 188; break;
                case 201: key = 186; break;
                case 202: key = 199; break;
                case 203: key = 235; break;
                case 204: key = 232; break;
                case 205: key = 82; break;
                case 206: key = 138; break;
                case 207: key = 2; break;
                case 208: key = 159; break;
                case 209: key = 88; break;
                case 210: key = 230; break;
                case 211: key = 113; break;
                case 212: key = 79; break;
                case 213: key = 8; break;
                case 214: key = 95; break;
                case 215: key = 226; break;
                case 216: key = 178; break;
                case 217: key = 42; break;
                case 218: key = 80; break;
                case 219: key = 169; break;
                case 220: key = 218; break;
                case 221: key = 102; break;
                case 222: key = 144; break;
                case 223: key = 64; break;
                case 224: key = 22; break;
                case 225: key = 231; break;
                case 226: key = 5; break;
                case 227: key = 225; break;
                case 228: key = 31; break;
                case 229: key = 59; break;
                case 230: key = 244; break;
                case 231: key = 205; break;
                case 232: key = 35; break;
                case 233: key = 147; break;
                case 234: key = 189; break;
                case 235: key = 33; break;
                case 236: key = 216; break;
                case 237: key = 58; break;
                case 238: key = 152; break;
                case 239: key = 20; break;
                case 240: key = 220; break;
                case 241: key = 44; break;
                case 242: key = 200; break;
                case 243: key = 243; break;
                case 244: key = 34; break;
                case 245: key = 65; break;
                case 246: key = 211; break;
                case 247: key = 104; break;
                case 248: key = 70; break;
                case 249: key = 50; break;
                case 250: key = 135; break;
                case 251: key = 139; break;
                case 252: key = 207; break;
                case 253: key = 29; break;
                case 254: key = 185; break;
                default: key = 129; break;
            }
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
