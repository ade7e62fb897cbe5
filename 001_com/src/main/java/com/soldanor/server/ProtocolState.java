package com.soldanor.server;

import com.soldanor.core.binding.ChannelInfo;
import com.soldanor.core.cache.CreationInfo;
import com.soldanor.protocol.BindRequest;
import com.soldanor.protocol.CreateRequest;

/**
 * The protocol side of a session request: the client's settings, and what the request learns of
 * the session it creates or binds (its creation, its bind request, its channel).
 */
public class ProtocolState {

    private final ProtocolSettings settings;
    private volatile CreationInfo pageInfo;
    private volatile BindRequest bindRequest;
    private volatile ChannelInfo channel;

    public ProtocolState(ProtocolSettings settings) {
        this.settings = settings;
    }

    public ProtocolSettings getSettings() {
        return settings;
    }

    public ChannelInfo createChannel(CreateRequest request) {
        channel = new ChannelInfo(request.getParams().getName());
        return channel;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public void setPageInfo(CreationInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setBindRequest(BindRequest bindRequest) {
        this.bindRequest = bindRequest;
    }
}
