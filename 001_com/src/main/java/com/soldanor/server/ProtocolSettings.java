package com.soldanor.server;

/**
 * What a client tells of itself on a session request: its library's version and build, and a
 * description to log with the session, if any.
 */
public final class ProtocolSettings {

    public final String clientVersion;
    public final String clientBuild;
    public final String detail;

    public ProtocolSettings(String clientVersion, String clientBuild, String detail) {
        this.clientVersion = clientVersion;
        this.clientBuild = clientBuild;
        this.detail = detail;
    }
}
