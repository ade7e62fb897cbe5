package com.soldanor.core.binding;

/**
 * The channel a session was created on, by the client's name.
 */
public final class ChannelInfo {

    public final String name;

    public ChannelInfo(String name) {
        this.name = name;
    }
}
