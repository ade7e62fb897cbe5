/*
 * Manages one client-side connection session. The constructor captures credentials and a bounded
 * polling interval. bind picks an endpoint and runs a request loop until a reply is accepted,
 * rejected or the wait budget runs out. close sends a final request from a separate thread. Both
 * paths build their request text with buildSessionKey, which joins the instance fields, the
 * processor count and, outside quick mode, JMX limits; bind sets sessionId, sessionKey and
 * adapterSet before it builds that text. The closed and failed fields persist across calls and
 * make later bind calls return early.
 */
package com.soldanor.control;

import com.soldanor.client.errors.ProtocolException;
import com.soldanor.init.ClientListener;
import com.soldanor.m.session.InitException;
import com.soldanor.init.ConfigSource;
import com.soldanor.init.LogLevel;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.runtime.VersionFormatter;
import com.soldanor.transport.RequestSender;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * bind and close are both synchronized on the instance, so a close called while a bind loop is
 * running blocks until that bind returns, and the two never interleave their updates to the shared
 * fields.
 */
public class StreamConnector
extends BaseConnection {
    /**
     * Login name and password are stored as given and copied verbatim into every request string
     * that buildSessionKey produces.
     */
    private String user;
    private String password;
    /**
     * Set from the SessionId argument only after bind has selected an endpoint; before that it is
     * null, and string concatenation in buildSessionKey then writes the text null in its place.
     */
    private String sessionId;
    /**
     * Read once from configuration in the constructor; any exception while reading leaves a blank
     * value instead of failing construction.
     */
    private String serverInstance;
    private String clientInfo;
    /**
     * Taken from the selected endpoint's port value in bind and also logged there after a
     * successful reply.
     */
    private String adapterSet;
    /**
     * Taken from the selected endpoint's name value in bind; it is a field distinct from the local
     * request string of the same name inside bind.
     */
    private String sessionKey;
    /**
     * Sampled in the constructor and sampled again on every buildSessionKey call, so the request
     * reflects the processor count at the moment it is built.
     */
    private int cpuCount;
    /**
     * Incremented before every send in bind and reset to zero only when a reply is accepted, so
     * waits and empty replies keep adding to it and feed the retry-budget arithmetic.
     */
    private int retryCount;
    /**
     * The configuration source kept for later use: bind hands it to RequestSender on every send
     * and close hands it to ProbeTask.
     */
    private ConfigSource settings;
    /**
     * Set by close, even when its wait times out; once true, bind only logs a warning and returns.
     */
    private boolean closed;
    /**
     * Set by bind's error handling for the retry-delay cases; once true, later bind calls log and
     * return without contacting any endpoint.
     */
    private boolean failed;
    /**
     * Seconds between attempts in bind, defaulting to 30; the constructor replaces it only with a
     * configured value between 1 and 180.
     */
    private int pollSeconds = 30;
    private final int maxRetries = 3;
    /**
     * Holds each entry after unpackStrings has removed its first xor layer; decode applies the
     * second layer on demand.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache filled lazily by decode; a non-null slot is returned directly without
     * touching encodedStrings again.
     */
    private static final String[] decodedStrings;

    static {
        // Both packed runs share one 58-slot array: the second call starts at the count the first
        // returned, so its entries follow straight after.
        String[] strings = new String[58];
        int count = StreamConnector.unpackStrings("", '!', 125, strings, 0);
        StreamConnector.unpackStrings("", '/', 5, strings, count);
        encodedStrings = strings;
        // decode reads both arrays with the same slot index, so the cache must have exactly the
        // same length as the table.
        decodedStrings = new String[58];
        // When nothing was unpacked, every cache slot is prefilled with a non-null entry so decode
        // returns from the cache and never reads the null slots of encodedStrings.
        if (count == 0) java.util.Arrays.fill(decodedStrings, "");
    }

    /**
     * Splits a packed run of length-prefixed entries into target, starting at count,
     * removing the first xor layer of each entry. Returns the new count.
     */
    private static int unpackStrings(String packed, int firstLength, int seed, String[] target, int count) {
        // These seven values are cycled by character position and xored with the seed, so the
        // per-character key repeats every seven characters.
        int[] mask = {99, 31, 74, 58, 13, 2, 111};
        // The first entry's length is passed in by the caller, since the packed text carries a
        // length only in front of each later entry; for instance the character ! gives a first
        // length of 33.
        int length = firstLength;
        int pos = 0;
        // An empty run adds nothing and returns the count unchanged, which is how the static
        // initializer can end with zero entries.
        if (packed.isEmpty()) return count;
        while (true) {
            // The packed text must be exactly the sum of its entries and prefixes, otherwise this
            // substring call throws StringIndexOutOfBoundsException.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int idx = 0;
            // The do-while touches chars[0] before testing the length, so every entry must hold at
            // least one character or the array access throws.
            do {
                // With seed 125 the first character is xored with 125 ^ 99, which is 30; the
                // eighth character reuses mask[0] and therefore gets the same key again.
                chars[idx] = (char)(chars[idx] ^ (seed ^ mask[idx % 7]));
                idx++;
            } while (idx < chars.length);
            // Interning lets equal decoded texts share one instance across the table.
            target[count++] = new String(chars).intern();
            pos += length;
            // The loop ends exactly when the position lands on or past the end of the packed text,
            // right after an entry.
            if (pos >= packed.length()) {
                return count;
            }
            // Each later entry is preceded by one character whose numeric value is that entry's
            // length, read here before the position moves past it.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Stores the credentials and extra client text and snapshots the processor count; when
     * configuration supplies a polling interval in range it replaces the 30-second default. Config
     * read errors never propagate from here: each one falls back to a default value.
     */
    public StreamConnector(String LoginName, String Password, String PropertiesString, ConfigSource connConfig) {
        // The parent receives the configuration together with a decoded name; what BaseConnection
        // does with them is outside this class.
        super(connConfig, StreamConnector.decode(4624, -6840));
        this.user = LoginName;
        this.password = Password;
        try {
            // A missing or unreadable key raises an exception here, which the catch turns into a
            // blank server instance.
            this.serverInstance = connConfig.getString(StreamConnector.decode(4641, 26235));
        }
        catch (Exception e) {
            this.serverInstance = "";
        }
        this.clientInfo = PropertiesString;
        // Runtime.availableProcessors returns at least 1, so the request string never carries a
        // zero processor count.
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        this.retryCount = 0;
        int configured = 0;
        // The interval is only read when configuration reports the key as present; a read failure
        // leaves configured at 0, meaning keep the default.
        if (connConfig.contains(StreamConnector.decode(4636, 10302))) {
            try {
                configured = connConfig.getInt(StreamConnector.decode(4609, -27751));
            }
            catch (Exception exception) {
                configured = 0;
            }
            try {
                // Out-of-range values also collapse to 0: a configured 200 gives 0, so pollSeconds
                // stays 30, while 180 is kept and used as-is.
                if (configured != 0 && (configured < 1 || configured > 180)) {
                    configured = 0;
                }
            }
            catch (Exception exception) {
                throw exception;
            }
        }
        try {
            // Zero is the sentinel for no usable setting, so only a validated value overwrites the
            // field's initializer.
            if (configured != 0) {
                this.pollSeconds = configured;
            }
        }
        catch (Exception exception) {
            throw exception;
        }
        // Stored after the interval logic; bind and close later pass this same object to the
        // request helpers.
        this.settings = connConfig;
        // A freshly built connector is neither closed nor failed, so its first bind goes straight
        // to endpoint selection.
        this.closed = false;
        this.failed = false;
    }

    /**
     * Returns the endpoint host cut at its first space, so for a host value such as a name
     * followed by a space and more text only the part before the space is kept; a host with no
     * space comes back unchanged.
     */
    private final VersionFormatter getAddress(Endpoint endpoint) {
        VersionFormatter address = endpoint.getHost();
        if (address.indexOf(' ') != -1) {
            address = address.substring(0, address.indexOf(' '));
        }
        return address;
    }

    /**
     * Turns a request string into a shortened form for log lines; both bind and close log only
     * this result, never the raw request text.
     */
    private String maskSessionId(String sessionIdStr) {
        int indexStart = sessionIdStr.indexOf("");
        // If the first marker position is 9 or less the whole value is replaced by one fixed
        // decoded text.
        if (indexStart <= 9) {
            return StreamConnector.decode(4648, 785);
        }
        // The second position is measured within the text after the first marker, so it is
        // relative to indexStart + 1 rather than to the start.
        int indexTail = sessionIdStr.substring(indexStart + 1).indexOf("");
        // A second position of 15 or less falls back to a different fixed decoded text.
        if (indexTail <= 15) {
            return StreamConnector.decode(4632, 28491);
        }
        // Otherwise the head up to two characters past the first marker and the tail from two
        // characters before the second marker are kept around a decoded middle.
        return sessionIdStr.substring(0, indexStart + 3) + StreamConnector.decode(4631, -13443) + sessionIdStr.substring(indexStart + indexTail - 2);
    }

    /**
     * Builds the request string that RequestSender or ProbeTask sends. Quick mode skips the JMX
     * lookups and the table names and writes zero for both limits. useClosedSuffix picks which
     * decoded suffix is appended; bind passes false and close passes true.
     */
    private String buildSessionKey(boolean useQuick, boolean useClosedSuffix, Collection<String> tables) {
        long mpnLimit;
        long sessionLimit;
        String clusterData = "";
        int[] flags = InitException.getFlags();
        // Refreshed on each call, so a later close reports the current processor count rather than
        // the constructor's value.
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        if (!useQuick) {
            try {
                // A JMX lookup failing with any RuntimeException, such as an absent or
                // unregistered bean, records a zero limit instead of aborting the request.
                sessionLimit = JmxBeans.getServerBean().getMaxSessions();
            }
            catch (RuntimeException runtimeException) {
                sessionLimit = 0;
            }
            try {
                mpnLimit = JmxBeans.getMpnBean().getMaxMPNDevices();
            }
            catch (RuntimeException runtimeException) {
                mpnLimit = 0;
            }
            // A null collection, as passed by close, is skipped; otherwise names are appended in
            // iteration order until the iterator is exhausted, and when flags is null the loop
            // condition stops it after the first name.
            if (tables != null) {
                Iterator<String> i = tables.iterator();
                do {
                    if (!i.hasNext()) break;
                    clusterData = clusterData + i.next() + "";
                } while (flags != null);
            }
        } else {
            // Quick mode reports zero for both limits, exactly as a failed JMX lookup would.
            mpnLimit = 0;
            sessionLimit = 0;
        }
        // Every field is joined with string concatenation, so null fields such as an unset
        // sessionId appear as the text null rather than causing an exception.
        String sidWithMeta = this.sessionId + "" + this.serverInstance + "" + this.sessionKey + "" + this.adapterSet + "" + this.clientInfo + "" + this.user + "" + this.password + "" + this.cpuCount + "" + sessionLimit + "" + mpnLimit;
        // Only close sets this, so only the final request carries this suffix.
        if (useClosedSuffix) {
            sidWithMeta = sidWithMeta + StreamConnector.decode(4645, -31918);
        }
        // Requests built by bind get the other suffix; with useClosedSuffix true it is also added
        // when flags is null.
        if (!useClosedSuffix || flags == null) {
            sidWithMeta = sidWithMeta + StreamConnector.decode(4616, 30362);
        }
        // Gathered table names are appended last, and only when the loop added something.
        if (!clusterData.equalsIgnoreCase("")) {
            sidWithMeta = sidWithMeta + clusterData + "";
        }
        return sidWithMeta;
    }

    /**
     * Runs the handshake loop: selects an endpoint, builds the request once, then sends it every
     * pollSeconds until a reply with the success prefix is parsed and applied. An error reply, an
     * unknown reply, a server-ID mismatch or an exhausted retry budget raises ProtocolException,
     * which the outer catch may turn into failed state, ServerException or a quiet return. Zero
     * verboseLevel selects quick mode, INFO logging and provider setup through applyProperties; a
     * positive level selects full setup through the apply chain.
     */
    @Override
    public synchronized void bind(String SessionId, String sessionName, int verboseLevel, ClientListener clientListener, ServiceProvider serviceProvider) throws GeneralSecurityException, IOException, ProtocolException {
        // Fetched once per call; many branches below behave differently depending only on whether
        // this value is null.
        int[] flags = InitException.getFlags();
        // Set to true only after a reply with the success prefix has been parsed, and that is the
        // loop's normal exit.
        boolean done = false;
        // Passed to every send and flipped by the waiting rules below; its starting value is true
        // for each bind call.
        boolean loopInfo = true;
        // A closed connector is never reopened; the warning is the only effect.
        if (this.closed) {
            clientListener.warn(StreamConnector.decode(4627, -17936));
            return;
        }
        // A failed connector does not retry; when a positive retry delay is configured and flags
        // is non-null, the delay is logged and the method returns, otherwise a generic debug line
        // is logged.
        if (this.failed) {
            if (serviceProvider.getRetryDelay() > 0) {
                clientListener.debug(StreamConnector.decode(4628, -29444) + serviceProvider.getRetryDelay() + StreamConnector.decode(4666, -3895));
                if (flags != null) return;
            }
            clientListener.debug(StreamConnector.decode(4613, 25249));
            return;
        }
        try {
            // Quick mode, verboseLevel 0, logs the summary lines at INFO; any other level logs
            // them at DEBUG.
            LogLevel logLevel = verboseLevel == 0 ? LogLevel.INFO : LogLevel.DEBUG;
            ArrayList<Endpoint> endpointsDefaults = new ArrayList<Endpoint>();
            // Three endpoints are built from decoded names and fixed numbers, then the full list
            // is probed.
            endpointsDefaults.add(Services.endpoint(StreamConnector.decode(4651, 76), 76526225L));
            endpointsDefaults.add(Services.endpoint(StreamConnector.decode(4611, 25813), 54502448L));
            endpointsDefaults.add(Services.endpoint(StreamConnector.decode(4638, -28898), 37709354L));
            ArrayList<Endpoint> endpointsFiltered = new ArrayList<Endpoint>();
            for (Endpoint endpoint : endpointsDefaults) {
                if (endpoint != null) {
                    endpointsFiltered.add(endpoint);
                }
                if (flags == null) break;
            }
            // Probing must happen before selectEndpoint, which picks from its results.
            this.probeEndpoints(endpointsDefaults, clientListener);
            Endpoint serverEndpoint = this.selectEndpoint();
            // With no usable endpoint bind returns silently: no exception and no change to failed,
            // so a later call tries again.
            if (serverEndpoint == null) {
                return;
            }
            // These fields must be set before buildSessionKey runs, because the request text is
            // built from them.
            this.sessionId = SessionId;
            this.sessionKey = serverEndpoint.getName().getValue();
            this.adapterSet = serverEndpoint.getPort().getValue();
            boolean quickMode = false;
            quickMode = verboseLevel == 0;
            // The request string is built once here and reused unchanged for every attempt; only
            // loopInfo and the interval vary between sends.
            String sessionKey = this.buildSessionKey(quickMode, false, serviceProvider.getAdapterNames());
            // Only the masked form goes into the log.
            clientListener.info(StreamConnector.decode(4646, -8821) + this.maskSessionId(sessionKey));
            // One sender serves all attempts of this bind call.
            RequestSender sender = new RequestSender();
            while (!done) {
                try {
                    long start = System.currentTimeMillis();
                    // The counter is incremented before sending, so on a fresh connector the first
                    // attempt is logged as 1.
                    clientListener.info(StreamConnector.decode(4610, -8374) + (++this.retryCount) + StreamConnector.decode(4653, -20027));
                    // A null reply means nothing usable arrived this round and leads to the
                    // waiting logic below; a non-null reply is matched against the known prefixes
                    // in order.
                    String response = sender.send(sessionKey, this.pollSeconds, clientListener, this.settings, loopInfo, verboseLevel == 0);
                    if (response != null) {
                        // Success path: the retry counter resets, the loop is marked done and the
                        // rest of the reply is read as properties.
                        if (response.startsWith(StreamConnector.decode(4655, -19564))) {
                            this.retryCount = 0;
                            done = true;
                            Properties prop = new Properties();
                            // The first three characters are dropped before parsing;
                            // Properties.load on a stream reads ISO-8859-1, while getBytes here
                            // uses the platform charset.
                            prop.load(new ByteArrayInputStream(response.substring(3).getBytes()));
                            // The connector applies the reply to itself before the provider sees
                            // it.
                            this.applyProperties(prop);
                            // The endpoint host, cut at its first space, is the address that both
                            // server-ID checks compare against.
                            String serverIP = this.getAddress(serverEndpoint).getValue();
                            if (verboseLevel == 0) {
                                serviceProvider.applyProperties(prop);
                                // In quick mode a provider whose server ID does not match the
                                // endpoint address rejects the whole reply with ProtocolException,
                                // which the outer catch handles.
                                if (!Services.matches(serviceProvider.getServerId(), serverIP)) {
                                    throw new ProtocolException(StreamConnector.decode(4614, 9191));
                                }
                            }
                            String endpointData = prop.getProperty(StreamConnector.decode(4640, 32327));
                            // A missing value, or one equal to a designated decoded text, is
                            // treated as no expiry and the date checks below are skipped.
                            if (endpointData == null || endpointData.equals(StreamConnector.decode(4623, -26539))) {
                                endpointData = null;
                                prop.remove(StreamConnector.decode(4619, -18045));
                            }
                            if (endpointData != null) {
                                // The date pattern is decoded and the parse uses the default time
                                // zone and locale.
                                SimpleDateFormat df = new SimpleDateFormat(StreamConnector.decode(4668, 20341));
                                Date endpointExpire;
                                try {
                                    endpointExpire = df.parse(endpointData);
                                }
                                catch (ParseException e) {
                                    // A value that does not match the pattern ends bind with
                                    // ProtocolException rather than being ignored.
                                    throw new ProtocolException(StreamConnector.decode(4650, 16917));
                                }
                                // An expiry date already in the past rejects the reply.
                                if (endpointExpire.before(new Date())) {
                                    throw new ProtocolException(StreamConnector.decode(4634, 3950));
                                }
                                Calendar gc = Calendar.getInstance();
                                gc.setTime(new Date());
                                // Calendar field 5 is Calendar.DATE, so this moves the comparison
                                // point ten days ahead of now.
                                gc.add(5, 10);
                                // expiry within the next ten days
                                boolean warnExpiry = !endpointExpire.after(gc.getTime());
                                // For a date further out than ten days and a verboseLevel
                                // divisible by 4, the date is logged at debug, and the warning
                                // below is then forced only when flags is null.
                                if (!warnExpiry && verboseLevel % 4 == 0) {
                                    Services.getLogger().debug(StreamConnector.decode(4621, -18127) + endpointExpire);
                                    warnExpiry = flags == null;
                                }
                                // The warning is logged only for even verboseLevel values; odd
                                // levels never log it.
                                if (warnExpiry && verboseLevel % 2 == 0) {
                                    Services.getLogger().warn(StreamConnector.decode(4612, 2611) + endpointExpire);
                                }
                            }
                            // The two summary lines choose their text by verboseLevel, and when
                            // flags is null the second is logged as well.
                            if (verboseLevel == 0) {
                                Services.getLogger().log(logLevel, StreamConnector.decode(4661, -27782));
                            }
                            if (verboseLevel != 0 || flags == null) {
                                Services.getLogger().log(logLevel, StreamConnector.decode(4667, 12164));
                            }
                            Services.getLogger().log(logLevel, StreamConnector.decode(4644, -11806) + serverEndpoint.getPort().getValue());
                            Services.getLogger().log(logLevel, StreamConnector.decode(4664, 29602) + sessionName);
                            Services.getLogger().log(logLevel, StreamConnector.decode(4629, 28612) + this.user);
                            Services.getLogger().log(logLevel, StreamConnector.decode(4635, 1407) + this.sessionId);
                            // The instance value may be absent, in which case a decoded notice is
                            // logged and null is passed on below.
                            String instanceData = prop.getProperty(StreamConnector.decode(4619, -18045));
                            if (instanceData != null) {
                                Services.getLogger().log(logLevel, StreamConnector.decode(4647, 23435) + instanceData);
                            }
                            if (instanceData == null || flags == null) {
                                Services.getLogger().log(logLevel, StreamConnector.decode(4660, -28769));
                            }
                            // Called on both paths and before the full setup below, so the
                            // provider's instance value is set even when the apply chain later
                            // fails.
                            serviceProvider.setServerInstance(instanceData);
                            // Full setup: reset must come before loadProperties, and each apply
                            // step receives the previous step's result and returns the new one, so
                            // the order decides what ok means at the end.
                            if (verboseLevel > 0) {
                                boolean ok = false;
                                serviceProvider.reset();
                                serviceProvider.loadProperties(prop);
                                ok = serviceProvider.applyCluster(prop, Services.getLogger(), ok);
                                ok = serviceProvider.applyTimeout(prop, Services.getLogger(), ok);
                                ok = serviceProvider.applyLimits(prop, Services.getLogger(), ok);
                                ok = serviceProvider.applyResolved(Services.getLogger(), ok);
                                ok = serviceProvider.applyChanged(Services.getLogger(), ok);
                                // The check runs after verify, so the server ID compared below is
                                // the one the provider holds after all setup steps.
                                serviceProvider.verify();
                                if (!Services.matches(serviceProvider.getServerId(), serverIP)) {
                                    throw new ProtocolException(StreamConnector.decode(4617, -3610));
                                }
                                // Pending work is cleared only when the last step in the chain
                                // returned true.
                                if (ok) {
                                    serviceProvider.clearPending();
                                }
                            }
                            // With flags non-null this jumps back to the loop test; done is now
                            // true, so the loop ends and bind returns normally.
                            if (flags != null) continue;
                        }
                        // An error reply is passed to the listener verbatim and then ends the loop
                        // through ProtocolException.
                        if (response.startsWith(StreamConnector.decode(4637, 21756))) {
                            clientListener.error(response);
                            throw new ProtocolException(StreamConnector.decode(4669, -2937));
                        }
                        // A wait reply pauses three seconds and tries again when flags is
                        // non-null; retryCount is not reset, so waits count toward the retry
                        // budget.
                        if (response.startsWith(StreamConnector.decode(4654, -6371))) {
                            Thread.sleep(3000, 50);
                            if (flags != null) continue;
                        }
                        // Any other non-null reply is logged and rejected.
                        Services.getLogger().error(StreamConnector.decode(4665, -12433));
                        throw new ProtocolException(StreamConnector.decode(4625, 26795));
                    }
                    // Only a null reply reaches this point; with a positive verboseLevel, the
                    // retry delay, in minutes, sets the overall wait budget.
                    if (verboseLevel > 0) {
                        clientListener.info(StreamConnector.decode(4671, 18905) + serviceProvider.getRetryDelay());
                        // A negative retry delay skips the budget entirely, so with a positive
                        // verboseLevel such a bind keeps polling until a reply arrives.
                        if (serviceProvider.getRetryDelay() >= 0) {
                            // Defaults when the delay is zero: a 45-minute budget, with loopInfo
                            // starting to flip after 30 minutes.
                            int waitTimeTotal = 45;
                            int waitMin = 30;
                            if (serviceProvider.getRetryDelay() != 0 || flags == null) {
                                // A non-zero delay replaces the budget; for example a delay of 60
                                // gives waitMin 45 when flags is non-null, while a delay of 30 or
                                // less gives waitMin 5.
                                waitTimeTotal = serviceProvider.getRetryDelay();
                                if (waitTimeTotal > 30) {
                                    waitMin = waitTimeTotal - 15;
                                    if (flags == null) {
                                        waitMin = 5;
                                    }
                                } else {
                                    waitMin = 5;
                                }
                            }
                            // Elapsed time is estimated as attempts times interval; with
                            // pollSeconds 30 and a 45-minute budget, 2700 seconds, the 91st
                            // attempt exceeds it and throws.
                            if (this.retryCount * this.pollSeconds > waitTimeTotal * 60) {
                                Services.getLogger().error(StreamConnector.decode(4670, 17560));
                                throw new ProtocolException(StreamConnector.decode(4615, -10256));
                            }
                            // Remaining whole minutes plus one: after 10 attempts at 30 seconds
                            // under a 45-minute budget, (2700 - 300) / 60 + 1 gives 41.
                            int retry = (waitTimeTotal * 60 - this.retryCount * this.pollSeconds) / 60 + 1;
                            if (retry > 1) {
                                Services.getLogger().error(StreamConnector.decode(4620, -5103) + retry + StreamConnector.decode(4608, -10418));
                            }
                            if (retry <= 1 || flags == null) {
                                Services.getLogger().error(StreamConnector.decode(4639, 2433));
                            }
                            // Once the estimate passes waitMin minutes, loopInfo flips on every
                            // further null reply, alternating the flag sent with each request.
                            if (this.retryCount * this.pollSeconds > waitMin * 60) {
                                loopInfo = !loopInfo;
                                if (flags == null) {
                                    loopInfo = !loopInfo;
                                }
                            }
                        }
                    } else {
                        // In quick mode loopInfo flips after every null reply from the first one.
                        loopInfo = !loopInfo;
                    }
                    clientListener.debug(StreamConnector.decode(4643, -4884) + this.pollSeconds + StreamConnector.decode(4630, 12818));
                    // Seconds spent on this attempt, truncated, so the sleep below tops the
                    // attempt up to one full interval.
                    long elapsedTime = (System.currentTimeMillis() - start) / 1000;
                    // An attempt that already used the whole interval only pauses half a second
                    // before the next one when flags is non-null.
                    if (elapsedTime >= this.pollSeconds) {
                        Thread.sleep(500, 50);
                        if (flags != null) continue;
                    }
                    clientListener.info(StreamConnector.decode(4642, -29331) + elapsedTime);
                    // For example, pollSeconds 30 and 4 seconds elapsed sleep 26000 milliseconds;
                    // the second argument adds 50 nanoseconds.
                    Thread.sleep((this.pollSeconds - elapsedTime) * 1000L, 50);
                }
                catch (InterruptedException e) {
                    clientListener.info(StreamConnector.decode(4622, 10963) + e.getMessage());
                    if (flags == null) return;
                }
            }
        }
        catch (ProtocolException e) {
            // With a negative retry delay the connector is marked failed and, when flags is
            // non-null, bind returns without rethrowing, so the caller sees no error.
            if (verboseLevel > 0 && serviceProvider.getRetryDelay() < 0) {
                clientListener.warn(StreamConnector.decode(4649, 26543) + this.sessionId);
                this.failed = true;
                if (flags != null) return;
            }
            // A retry delay above 45 minutes marks the connector failed and rethrows as
            // ServerException, except for messages starting with one decoded prefix.
            if (verboseLevel > 0 && serviceProvider.getRetryDelay() > 45 && !e.getMessage().startsWith(StreamConnector.decode(4633, -21294))) {
                clientListener.error(StreamConnector.decode(4618, 20579) + serviceProvider.getRetryDelay() + StreamConnector.decode(4652, -4705));
                this.failed = true;
                throw new ServerException(e.getMessage());
            }
            // Every other case propagates the original exception to the caller without changing
            // failed.
            throw e;
        }
    }

    /**
     * Sends a final request built with the closed suffix on a separate thread, waits up to 5.5
     * seconds for that thread's permit, then marks the connector closed whatever the outcome.
     */
    public synchronized void close(ClientListener clientListener) {
        // Full mode with the closed suffix and no table names; sessionId, sessionKey and
        // adapterSet keep whatever the last bind set, or null if none ran.
        String sessionKey = this.buildSessionKey(false, true, null);
        ConfigSource connConfig = this.settings;
        clientListener.debug(StreamConnector.decode(4626, 15235) + this.maskSessionId(sessionKey));
        // Zero initial permits means the wait below can only succeed after another holder of sem,
        // such as the ProbeTask, releases one.
        Semaphore sem = new Semaphore(0);
        Runnable run = new ProbeTask(this, sessionKey, clientListener, connConfig, sem);
        // The request runs on a new thread so close can bound its wait instead of blocking on the
        // network call.
        new Thread(run).start();
        try {
            // The boolean result is ignored, so a timeout and a completed request are handled the
            // same way.
            sem.tryAcquire(5500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException exception) {
        }
        // Set even after a timeout or an interrupt, so any later bind only warns and returns.
        this.closed = true;
    }

    /**
     * Returns the string for the given id, removing its second xor layer on first use.
     */
    private static String decode(int id, int seed) {
        // XOR with 4620 maps an id onto a slot; for example 4624 gives 28 and 4641 gives 45. Ids
        // must map below 58 or the array access throws.
        int index = (id ^ 4620) & 65535;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int offset;
            // The low byte of the first stored character selects an offset from a fixed table;
            // case 255 falls to the default branch.
            switch (chars[0] & 255) {
                case 0: {
                    offset = 162;
                    break;
                }
                case 1: {
                    offset = 31;
                    break;
                }
                case 2: {
                    offset = 56;
                    break;
                }
                case 3: {
                    offset = 1;
                    break;
                }
                case 4: {
                    offset = 99;
                    break;
                }
                case 5: {
                    offset = 48;
                    break;
                }
                case 6: {
                    offset = 15;
                    break;
                }
                case 7: {
                    offset = 236;
                    break;
                }
                case 8: {
                    offset = 5;
                    break;
                }
                case 9: {
                    offset = 13;
                    break;
                }
                case 10: {
                    offset = 14;
                    break;
                }
                case 11: {
                    offset = 133;
                    break;
                }
                case 12: {
                    offset = 146;
                    break;
                }
                case 13: {
                    offset = 29;
                    break;
                }
                case 14: {
                    offset = 20;
                    break;
                }
                case 15: {
                    offset = 46;
                    break;
                }
                case 16: {
                    offset = 203;
                    break;
                }
                case 17: {
                    offset = 45;
                    break;
                }
                case 18: {
                    offset = 92;
                    break;
                }
                case 19: {
                    offset = 211;
                    break;
                }
                case 20: {
                    offset = 91;
                    break;
                }
                case 21: {
                    offset = 19;
                    break;
                }
                case 22: {
                    offset = 70;
                    break;
                }
                case 23: {
                    offset = 221;
                    break;
                }
                case 24: {
                    offset = 227;
                    break;
                }
                case 25: {
                    offset = 94;
                    break;
                }
                case 26: {
                    offset = 193;
                    break;
                }
                case 27: {
                    offset = 219;
                    break;
                }
                case 28: {
                    offset = 223;
                    break;
                }
                case 29: {
                    offset = 12;
                    break;
                }
                case 30: {
                    offset = 80;
                    break;
                }
                case 31: {
                    offset = 37;
                    break;
                }
                case 32: {
                    offset = 238;
                    break;
                }
                case 33: {
                    offset = 134;
                    break;
                }
                case 34: {
                    offset = 108;
                    break;
                }
                case 35: {
                    offset = 72;
                    break;
                }
                case 36: {
                    offset = 7;
                    break;
                }
                case 37: {
                    offset = 187;
                    break;
                }
                case 38: {
                    offset = 52;
                    break;
                }
                case 39: {
                    offset = 138;
                    break;
                }
                case 40: {
                    offset = 131;
                    break;
                }
                case 41: {
                    offset = 100;
                    break;
                }
                case 42: {
                    offset = 130;
                    break;
                }
                case 43: {
                    offset = 4;
                    break;
                }
                case 44: {
                    offset = 76;
                    break;
                }
                case 45: {
                    offset = 246;
                    break;
                }
                case 46: {
                    offset = 65;
                    break;
                }
                case 47: {
                    offset = 237;
                    break;
                }
                case 48: {
                    offset = 220;
                    break;
                }
                case 49: {
                    offset = 142;
                    break;
                }
                case 50: {
                    offset = 109;
                    break;
                }
                case 51: {
                    offset = 26;
                    break;
                }
                case 52: {
                    offset = 199;
                    break;
                }
                case 53: {
                    offset = 121;
                    break;
                }
                case 54: {
                    offset = 103;
                    break;
                }
                case 55: {
                    offset = 53;
                    break;
                }
                case 56: {
                    offset = 180;
                    break;
                }
                case 57: {
                    offset = 179;
                    break;
                }
                case 58: {
                    offset = 120;
                    break;
                }
                case 59: {
                    offset = 182;
                    break;
                }
                case 60: {
                    offset = 39;
                    break;
                }
                case 61: {
                    offset = 124;
                    break;
                }
                case 62: {
                    offset = 129;
                    break;
                }
                case 63: {
                    offset = 97;
                    break;
                }
                case 64: {
                    offset = 159;
                    break;
                }
                case 65: {
                    offset = 60;
                    break;
                }
                case 66: {
                    offset = 167;
                    break;
                }
                case 67: {
                    offset = 254;
                    break;
                }
                case 68: {
                    offset = 71;
                    break;
                }
                case 69: {
                    offset = 89;
                    break;
                }
                case 70: {
                    offset = 126;
                    break;
                }
                case 71: {
                    offset = 41;
                    break;
                }
                case 72: {
                    offset = 82;
                    break;
                }
                case 73: {
                    offset = 155;
                    break;
                }
                case 74: {
                    offset = 54;
                    break;
                }
                case 75: {
                    offset = 171;
                    break;
                }
                case 76: {
                    offset = 140;
                    break;
                }
                case 77: {
                    offset = 10;
                    break;
                }
                case 78: {
                    offset = 161;
                    break;
                }
                case 79: {
                    offset = 35;
                    break;
                }
                case 80: {
                    offset = 210;
                    break;
                }
                case 81: {
                    offset = 241;
                    break;
                }
                case 82: {
                    offset = 218;
                    break;
                }
                case 83: {
                    offset = 139;
                    break;
                }
                case 84: {
                    offset = 205;
                    break;
                }
                case 85: {
                    offset = 21;
                    break;
                }
                case 86: {
                    offset = 50;
                    break;
                }
                case 87: {
                    offset = 252;
                    break;
                }
                case 88: {
                    offset = 214;
                    break;
                }
                case 89: {
                    offset = 209;
                    break;
                }
                case 90: {
                    offset = 141;
                    break;
                }
                case 91: {
                    offset = 202;
                    break;
                }
                case 92: {
                    offset = 143;
                    break;
                }
                case 93: {
                    offset = 164;
                    break;
                }
                case 94: {
                    offset = 234;
                    break;
                }
                case 95: {
                    offset = 38;
                    break;
                }
                case 96: {
                    offset = 66;
                    break;
                }
                case 97: {
                    offset = 111;
                    break;
                }
                case 98: {
                    offset = 64;
                    break;
                }
                case 99: {
                    offset = 68;
                    break;
                }
                case 100: {
                    offset = 81;
                    break;
                }
                case 101: {
                    offset = 127;
                    break;
                }
                case 102: {
                    offset = 62;
                    break;
                }
                case 103: {
                    offset = 157;
                    break;
                }
                case 104: {
                    offset = 115;
                    break;
                }
                case 105: {
                    offset = 228;
                    break;
                }
                case 106: {
                    offset = 215;
                    break;
                }
                case 107: {
                    offset = 132;
                    break;
                }
                case 108: {
                    offset = 251;
                    break;
                }
                case 109: {
                    offset = 122;
                    break;
                }
                case 110: {
                    offset = 154;
                    break;
                }
                case 111: {
                    offset = 107;
                    break;
                }
                case 112: {
                    offset = 47;
                    break;
                }
                case 113: {
                    offset = 200;
                    break;
                }
                case 114: {
                    offset = 98;
                    break;
                }
                case 115: {
                    offset = 79;
                    break;
                }
                case 116: {
                    offset = 170;
                    break;
                }
                case 117: {
                    offset = 160;
                    break;
                }
                case 118: {
                    offset = 77;
                    break;
                }
                case 119: {
                    offset = 63;
                    break;
                }
                case 120: {
                    offset = 206;
                    break;
                }
                case 121: {
                    offset = 28;
                    break;
                }
                case 122: {
                    offset = 135;
                    break;
                }
                case 123: {
                    offset = 58;
                    break;
                }
                case 124: {
                    offset = 86;
                    break;
                }
                case 125: {
                    offset = 96;
                    break;
                }
                case 126: {
                    offset = 194;
                    break;
                }
                case 127: {
                    offset = 188;
                    break;
                }
                case 128: {
                    offset = 255;
                    break;
                }
                case 129: {
                    offset = 90;
                    break;
                }
                case 130: {
                    offset = 230;
                    break;
                }
                case 131: {
                    offset = 137;
                    break;
                }
                case 132: {
                    offset = 174;
                    break;
                }
                case 133: {
                    offset = 84;
                    break;
                }
                case 134: {
                    offset = 145;
                    break;
                }
                case 135: {
                    offset = 34;
                    break;
                }
                case 136: {
                    offset = 250;
                    break;
                }
                case 137: {
                    offset = 83;
                    break;
                }
                case 138: {
                    offset = 42;
                    break;
                }
                case 139: {
                    offset = 113;
                    break;
                }
                case 140: {
                    offset = 183;
                    break;
                }
                case 141: {
                    offset = 168;
                    break;
                }
                case 142: {
                    offset = 153;
                    break;
                }
                case 143: {
                    offset = 11;
                    break;
                }
                case 144: {
                    offset = 186;
                    break;
                }
                case 145: {
                    offset = 197;
                    break;
                }
                case 146: {
                    offset = 184;
                    break;
                }
                case 147: {
                    offset = 178;
                    break;
                }
                case 148: {
                    offset = 208;
                    break;
                }
                case 149: {
                    offset = 217;
                    break;
                }
                case 150: {
                    offset = 222;
                    break;
                }
                case 151: {
                    offset = 18;
                    break;
                }
                case 152: {
                    offset = 173;
                    break;
                }
                case 153: {
                    offset = 196;
                    break;
                }
                case 154: {
                    offset = 166;
                    break;
                }
                case 155: {
                    offset = 225;
                    break;
                }
                case 156: {
                    offset = 30;
                    break;
                }
                case 157: {
                    offset = 8;
                    break;
                }
                case 158: {
                    offset = 24;
                    break;
                }
                case 159: {
                    offset = 123;
                    break;
                }
                case 160: {
                    offset = 73;
                    break;
                }
                case 161: {
                    offset = 189;
                    break;
                }
                case 162: {
                    offset = 128;
                    break;
                }
                case 163: {
                    offset = 67;
                    break;
                }
                case 164: {
                    offset = 204;
                    break;
                }
                case 165: {
                    offset = 75;
                    break;
                }
                case 166: {
                    offset = 158;
                    break;
                }
                case 167: {
                    offset = 87;
                    break;
                }
                case 168: {
                    offset = 248;
                    break;
                }
                case 169: {
                    offset = 148;
                    break;
                }
                case 170: {
                    offset = 175;
                    break;
                }
                case 171: {
                    offset = 112;
                    break;
                }
                case 172: {
                    offset = 240;
                    break;
                }
                case 173: {
                    offset = 43;
                    break;
                }
                case 174: {
                    offset = 231;
                    break;
                }
                case 175: {
                    offset = 191;
                    break;
                }
                case 176: {
                    offset = 151;
                    break;
                }
                case 177: {
                    offset = 114;
                    break;
                }
                case 178: {
                    offset = 6;
                    break;
                }
                case 179: {
                    offset = 36;
                    break;
                }
                case 180: {
                    offset = 233;
                    break;
                }
                case 181: {
                    offset = 169;
                    break;
                }
                case 182: {
                    offset = 0;
                    break;
                }
                case 183: {
                    offset = 25;
                    break;
                }
                case 184: {
                    offset = 101;
                    break;
                }
                case 185: {
                    offset = 93;
                    break;
                }
                case 186: {
                    offset = 177;
                    break;
                }
                case 187: {
                    offset = 144;
                    break;
                }
                case 188: {
                    offset = 253;
                    break;
                }
                case 189: {
                    offset = 33;
                    break;
                }
                case 190: {
                    offset = 136;
                    break;
                }
                case 191: {
                    offset = 165;
                    break;
                }
                case 192: {
                    offset = 61;
                    break;
                }
                case 193: {
                    offset = 190;
                    break;
                }
                case 194: {
                    offset = 27;
                    break;
                }
                case 195: {
                    offset = 249;
                    break;
                }
                case 196: {
                    offset = 226;
                    break;
                }
                case 197: {
                    offset = 106;
                    break;
                }
                case 198: {
                    offset = 17;
                    break;
                }
                case 199: {
                    offset = 118;
                    break;
                }
                case 200: {
                    offset = 117;
                    break;
                }
                case 201: {
                    offset = 55;
                    break;
                }
                case 202: {
                    offset = 85;
                    break;
                }
                case 203: {
                    offset = 51;
                    break;
                }
                case 204: {
                    offset = 44;
                    break;
                }
                case 205: {
                    offset = 3;
                    break;
                }
                case 206: {
                    offset = 245;
                    break;
                }
                case 207: {
                    offset = 16;
                    break;
                }
                case 208: {
                    offset = 32;
                    break;
                }
                case 209: {
                    offset = 213;
                    break;
                }
                case 210: {
                    offset = 224;
                    break;
                }
                case 211: {
                    offset = 9;
                    break;
                }
                case 212: {
                    offset = 78;
                    break;
                }
                case 213: {
                    offset = 116;
                    break;
                }
                case 214: {
                    offset = 105;
                    break;
                }
                case 215: {
                    offset = 57;
                    break;
                }
                case 216: {
                    offset = 156;
                    break;
                }
                case 217: {
                    offset = 195;
                    break;
                }
                case 218: {
                    offset = 232;
                    break;
                }
                case 219: {
                    offset = 40;
                    break;
                }
                case 220: {
                    offset = 22;
                    break;
                }
                case 221: {
                    offset = 181;
                    break;
                }
                case 222: {
                    offset = 110;
                    break;
                }
                case 223: {
                    offset = 192;
                    break;
                }
                case 224: {
                    offset = 119;
                    break;
                }
                case 225: {
                    offset = 104;
                    break;
                }
                case 226: {
                    offset = 229;
                    break;
                }
                case 227: {
                    offset = 102;
                    break;
                }
                case 228: {
                    offset = 185;
                    break;
                }
                case 229: {
                    offset = 23;
                    break;
                }
                case 230: {
                    offset = 88;
                    break;
                }
                case 231: {
                    offset = 207;
                    break;
                }
                case 232: {
                    offset = 74;
                    break;
                }
                case 233: {
                    offset = 95;
                    break;
                }
                case 234: {
                    offset = 49;
                    break;
                }
                case 235: {
                    offset = 247;
                    break;
                }
                case 236: {
                    offset = 176;
                    break;
                }
                case 237: {
                    offset = 150;
                    break;
                }
                case 238: {
                    offset = 212;
                    break;
                }
                case 239: {
                    offset = 172;
                    break;
                }
                case 240: {
                    offset = 244;
                    break;
                }
                case 241: {
                    offset = 235;
                    break;
                }
                case 242: {
                    offset = 149;
                    break;
                }
                case 243: {
                    offset = 163;
                    break;
                }
                case 244: {
                    offset = 243;
                    break;
                }
                case 245: {
                    offset = 125;
                    break;
                }
                case 246: {
                    offset = 239;
                    break;
                }
                case 247: {
                    offset = 2;
                    break;
                }
                case 248: {
                    offset = 216;
                    break;
                }
                case 249: {
                    offset = 59;
                    break;
                }
                case 250: {
                    offset = 147;
                    break;
                }
                case 251: {
                    offset = 242;
                    break;
                }
                case 252: {
                    offset = 69;
                    break;
                }
                case 253: {
                    offset = 198;
                    break;
                }
                case 254: {
                    offset = 201;
                    break;
                }
                default: {
                    offset = 152;
                }
            }
            // The seed's low byte feeds the even-position key and its second byte the odd-position
            // key; a seed of -6840 has 16-bit pattern 58696, giving 72 and 229 before the offset
            // is subtracted.
            int evenKey = (seed & 255) - offset;
            // A negative difference wraps by 256, keeping both keys in 0 to 255.
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 65535) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                // Characters alternate between two independent key streams by position parity.
                if (pos % 2 == 0) {
                    chars[pos] = (char)(chars[pos] ^ evenKey);
                    // The key is rotated right by three within eight bits and mixed with the
                    // character just decoded, so each character's key depends on every earlier
                    // character of the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
                } else {
                    chars[pos] = (char)(chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
                }
            }
            // Cached and interned, so each slot is decoded at most once per cache miss and
            // repeated calls return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
