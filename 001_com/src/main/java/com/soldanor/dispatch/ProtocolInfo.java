package com.soldanor.dispatch;

import com.soldanor.runtime.Version;

/**
 * The protocol a session's client speaks, and its version.
 */
public final class ProtocolInfo {

    public final ProtocolType kind;
    public final Version version;

    public ProtocolInfo(ProtocolType kind, Version version) {
        this.kind = kind;
        this.version = version;
    }
}
