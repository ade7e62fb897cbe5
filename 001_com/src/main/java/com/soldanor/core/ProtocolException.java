package com.soldanor.core;

import com.soldanor.core.binding.ChannelInfo;
import com.soldanor.core.cache.CloseCause;

/**
 * Thrown when a request cannot go on with its session: why, the cause the session is closed for,
 * and its channel, if known.
 */
public class ProtocolException extends Exception {

    private final CloseCause closeCause;
    private final ChannelInfo channel;

    public ProtocolException(String reason, CloseCause closeCause, ChannelInfo channel) {
        super(reason);
        this.closeCause = closeCause;
        this.channel = channel;
    }

    public String getReason() {
        return getMessage();
    }

    public CloseCause getCloseCause() {
        return closeCause;
    }

    public ChannelInfo getChannel() {
        return channel;
    }
}
