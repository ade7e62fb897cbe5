package com.soldanor.control.connections;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client addresses and host names whose connections the listeners refuse, as monitoring
 * sets them.
 */
public class ConnectionsController {

    private final Set<String> ips = ConcurrentHashMap.newKeySet();
    private final Set<String> hostnames = ConcurrentHashMap.newKeySet();

    /** @return whether it was not refused before */
    public boolean disableIP(String ip) {
        return ips.add(addressOf(ip));
    }

    /** @return whether it was refused before */
    public boolean enableIP(String ip) {
        return ips.remove(addressOf(ip));
    }

    public List<String> getDisabledIPs() {
        return new ArrayList<String>(ips);
    }

    public boolean disableHostname(String hostname) {
        return hostnames.add(hostname.trim().toLowerCase(Locale.ENGLISH));
    }

    public boolean enableHostname(String hostname) {
        return hostnames.remove(hostname.trim().toLowerCase(Locale.ENGLISH));
    }

    public List<String> getDisabledHostnames() {
        return new ArrayList<String>(hostnames);
    }

    /** Whether a connection of {@code client} is taken; its name is looked up only if names are refused. */
    public boolean isAllowed(InetAddress client) {
        if (ips.contains(client.getHostAddress())) {
            return false;
        }
        return hostnames.isEmpty() || !hostnames.contains(client.getHostName().toLowerCase(Locale.ENGLISH));
    }

    // an IPv6 address in the full form the JVM gives a client's, whichever way it is written
    private static String addressOf(String ip) {
        String text = ip.trim();
        try {
            return text.indexOf(':') >= 0 ? InetAddress.getByName(text).getHostAddress() : text;
        } catch (UnknownHostException e) {
            return text;
        }
    }
}
