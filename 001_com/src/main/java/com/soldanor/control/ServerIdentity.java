package com.soldanor.control;

import com.soldanor.runtime.bytes.ByteText;

/**
 * Who the server says it is on the pages it makes: its name and version as its package tells them
 * (the beacon) and its process.
 */
public final class ServerIdentity {

    public static final ServerIdentity INSTANCE = new ServerIdentity();

    /** The identity given when no other is asked for: the beacon alone. */
    public static final int DEFAULT_IDENTITY = 0;

    private final ByteText beacon;
    private final ByteText process = new ByteText(Long.toString(ProcessHandle.current().pid()));

    private ServerIdentity() {
        Package p = ServerIdentity.class.getPackage();
        String title = p.getImplementationTitle();
        String version = p.getImplementationVersion();
        beacon = new ByteText((title != null ? title : "") + (version != null ? " " + version : ""));
    }

    public ByteText getBeacon() {
        return beacon;
    }

    public ByteText getProcess() {
        return process;
    }

    /** The beacon at {@link #DEFAULT_IDENTITY}, else with the process too. */
    public ByteText getIdentity(int level) {
        return level != DEFAULT_IDENTITY ? new ByteText(beacon.getText() + " " + process.getText()) : beacon;
    }
}
