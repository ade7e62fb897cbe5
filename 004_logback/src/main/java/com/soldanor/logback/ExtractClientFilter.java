package com.soldanor.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import com.soldanor.logback_bridge.IPMatchChecker;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Filter allowing logging independently from the actual logback level,
 * based on control over the session IPs involved.
 * <br> <b>Implementation note:</b>
 * This class cannot compile unless logback libraries are in the classpath.
 *
 * @see FloodFilter
 */
public class ExtractClientFilter extends Filter<ILoggingEvent> {

    /**
     * The bridge singleton is fetched on every call, so a service registered after configuration
     * is still picked up.
     */
    private static ExtractClientFilterBridge getBridge() {
        return ExtractClientFilterBridge.getMyInstance();
    }

    /**
     * IP to match.
     */
    private InetAddress address = null;

    private boolean usePreferred = true;

    private boolean includeSessions = false;

    /**
     * Minimum level for logging a line not involving an IP to match.
     */
    private Level minLevelForOthers = null;

    /**
     * Sets the IP to match, i.e. the IP of the client that is eligible to allow
     * detailed logging for its requests.
     * Remarak: the IP is given as an IP address or by hostname; the method
     * accepts a parameter for ease of logback configuration object-based
     * initialization.
     *
     * @param host The IP address or the hostname of the session client.
     *
     * @see #getAddress()
     */
    public void setAddress(String host) {
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            // An unresolvable host leaves no address to match; the outcome then rests on the
            // checker's handling of a null address.
            address = null;
        }
    }

    /**
     * Returns the IP to match, i.e. the IP that is eligible to allow
     * detailed logging for its requests.
     *
     * @return The IP address.
     *
     * @see #setAddress(String)
     */
    public String getAddress() {
        if (address != null) {
            return address.getHostAddress();
        } else {
            return null;
        }
    }

    /**
     * Enables comparison of IPV6 IPs with preference to IPV4 loopback address.
     * Default is <code>true</code>.
     *
     * @param u <code>true</code> if comparison has to be IPV4-friendly.
     */
    public void setUsePreferred(String u) {
        // Boolean.valueOf yields false for null or any text other than "true", ignoring case, so a
        // typo disables the option.
        usePreferred = Boolean.valueOf(u);
    }

    /**
     * Tells if IPV6 IPs with preference to IPV4 loopback address are
     * considered equal.
     * Default value is <code>true</code>.
     *
     * @return <code>true</code> if comparison has to be IPV4-friendly.
     */
    public String getUsePreferred() {
        return Boolean.toString(usePreferred);
    }

    /**
     * Activates identification of Soldanor sessions for IP matching.
     * A "session creator IP" is the requester IP for the LS session creation.
     * Default is <code>false</code>.
     *
     * @param u <code>true</code> if session creators have to be included in the
     *         match.
     */
    public void setIncludeSessions(String u) {
        includeSessions = Boolean.valueOf(u);
    }

    /**
     * Tells if session creators are included in the match.
     * Default value is <code>false</code>.
     *
     * @return <code>true</code> if session creators are included in the match.
     */
    public String getIncludeSessions() {
        return Boolean.toString(includeSessions);
    }

   /**
    * Sets a minimum level for logging a line not containing the IP to match.
    *
    * @param s The minimum  logger level for lines without IP to match.
    *
    * @see #getMinLevelForOthers()
    */
    public void setMinLevelForOthers(String s) {
        // Level.toLevel falls back to DEBUG for null or unknown names, so a misspelt level becomes
        // DEBUG rather than staying unset.
        minLevelForOthers = Level.toLevel(s);
    }

    /**
     * Returns the minimum level for logging a line not containing the IP to match.
     *
     * @return The minimum logger level for other filter action, or null if none applies.
     *
     * @see #setMinLevelForOthers(String)
     */
    public String getMinLevelForOthers() {
        return minLevelForOthers == null ? null : minLevelForOthers.levelStr;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        // Events logged without parameters carry no IP to inspect, so they are left to the other
        // filters.
        Object[] args = event.getArgumentArray();
        if (args == null) {
            return FilterReply.NEUTRAL;
        }

        // Until the bridge has a service, the filter stays neutral and never denies anything.
        IPMatchChecker checker = getBridge().getService();
        if (checker == null) {
            return FilterReply.NEUTRAL;
        }

        Boolean match = checker.isMatchingIP(address, args, usePreferred);

        // A null result means the arguments held no IP for the checker to judge; only then is the
        // session creator IP tried.
        if (match == null && includeSessions) {
            match = checker.isMatchingSessionCreatorIP(address, args, usePreferred);
        }

        if (match == null) {
            return FilterReply.NEUTRAL;
        }

        // A matching IP is accepted regardless of level, which bypasses the logger threshold
        // further down the chain.
        if (match) {
            return FilterReply.ACCEPT;
        }

        // Without a minimum level, lines for other IPs pass through unchanged instead of being
        // dropped.
        if (minLevelForOthers == null) {
            return FilterReply.NEUTRAL;
        }

        // For example, with WARN as the minimum, an ERROR line for another IP stays neutral while
        // an INFO line is denied.
        if (event.getLevel().isGreaterOrEqual(minLevelForOthers)) {
            return FilterReply.NEUTRAL;
        }

        return FilterReply.DENY;
    }
}
