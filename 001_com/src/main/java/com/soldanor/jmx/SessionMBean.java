package com.soldanor.jmx;

import java.util.Date;
import java.util.List;

/**
 * Management view of one client session. Cumul* values cover the whole session, while New* values
 * cover only the time since the last inspection.
 */
public interface SessionMBean {

    /**
     * Returns the ID of this session.
     */
    public abstract String getSessionId();

    /**
     * Returns the date/time when this session was created.
     */
    public abstract Date getStartTime();

    /**
     * Returns the local port this session connected to.
     */
    public abstract Integer getLocalPort();

    /**
     * Returns the IP address from which this session originated.
     */
    public abstract String getRemoteIP();

    /**
     * Returns the name of the host from which this session originated.
     */
    public abstract String getRemoteHostname();

    /**
     * Returns the remote port the client connected from.
     */
    public abstract Integer getRemotePort();

    /**
     * Returns the user-agent of the client.
     */
    public abstract String getUserAgent();

    /**
     * Returns the type of client.
     */
    public abstract String getClientType();

    /**
     * Returns the version of client.
     */
    public abstract String getClientVersion();

    /**
     * Returns the username associated with the session.
     */
    public abstract String getUsername();

    /**
     * Returns the name of the adapter set used by this session.
     */
    public abstract String getAdapterSet();

    /**
     * Returns the list of subscriptions of this session.
     */
    public abstract List<String> getSubscriptionList(String separator);

    /**
     * Returns the total number of subscriptions.
     */
    public abstract Long getTotalSubscriptions();

    /**
     * Returns the current number of fields of all items currently subscribed to.
     */
    public abstract Integer getTotalFields();

    /**
     * Tells whether the frequency and throughput statistics of this session are being sampled.
     */
    public abstract Boolean getSampledStatisticsEnabled();

    /**
     * Returns the cumulated outbound traffic in bytes.
     */
    public abstract Long getCumulOutboundBytes();

    /**
     * Returns the cumulated number of item updates for the session.
     */
    public abstract Long getCumulItemUpdates();

    /**
     * Returns the average number of item updates per second.
     */
    public abstract Double getItemUpdateFrequency();

    /**
     * Returns the highest item update frequency observed, paired with getItemUpdateFrequency.
     */
    public abstract Double getMaxItemUpdateFrequency();

    /**
     * Tells whether this session is currently streaming.
     */
    public abstract Boolean getIsStreaming();

    /**
     * Tells whether this session is currently polling.
     */
    public abstract Boolean getIsPolling();

    /**
     * Tells whether this session is prestarted.
     */
    public abstract Boolean getIsPrestarted();

    /**
     * Tells whether this session is on HTTP.
     */
    public abstract Boolean getIsOnHTTP();

    /**
     * Tells whether this session is on WebSocket.
     */
    public abstract Boolean getIsOnWS();

    /**
     * Returns the cumulated number of streaming requests for the session.
     */
    public abstract Long getCumulStreamingRequests();

    /**
     * Returns the cumulated number of polling requests for the session.
     */
    public abstract Long getCumulPollingRequests();

    /**
     * Returns the cumulated number of control requests for the session.
     */
    public abstract Long getCumulControlRequests();

    /**
     * Returns the cumulated number of subscription requests for the session.
     */
    public abstract Long getCumulSubscriptionRequests();

    /**
     * Returns the cumulated number of unsubscription requests for the session.
     */
    public abstract Long getCumulUnsubscriptionRequests();

    /**
     * Returns the cumulated number of message requests for the session.
     */
    public abstract Long getCumulSendMessageRequests();

    /**
     * Returns the cumulated number of failed control requests for the session.
     */
    public abstract Long getCumulControlRequestsFailed();

    /**
     * Returns the current outbound traffic in kbps.
     */
    public abstract Double getCurrentBandwidthKbps();

    /**
     * Returns the maximum bandwidth assigned to the session in kbps.
     */
    public abstract Double getMaxBandwidthKbps();

    /**
     * Returns the bandwidth allocated to the session in kbps.
     */
    public abstract Double getAllocatedBandwidthKbps();

    /**
     * Returns the maximum bandwidth allocated to the session in kbps.
     */
    public abstract Double getAllocatedMaxBandwidthKbps();

    /**
     * Sets the maximum bandwidth allocated to the session in kbps.
     */
    public abstract void setAllocatedMaxBandwidthKbps(Double limit);

    /**
     * Returns the cumulated outbound traffic by messages in bytes.
     */
    public abstract Long getCumulMessageBytes();

    /**
     * Returns the cumulated number of messages.
     */
    public abstract Long getCumulMessages();

    /**
     * Returns the average number of messages per second.
     */
    public abstract Double getMessageFrequency();

    /**
     * Returns the highest message frequency observed, paired with getMessageFrequency.
     */
    public abstract Double getMaxMessageFrequency();

    /**
     * Returns the current outbound traffic by messages in kbps.
     */
    public abstract Double getCurrentMessageThroughputKbps();

    /**
     * Returns the highest outbound message throughput in kbps observed, paired with
     * getCurrentMessageThroughputKbps.
     */
    public abstract Double getMaxMessageThroughputKbps();

    /**
     * Returns the number of events lost since last inspection.
     */
    public abstract Integer getNewLostEvents();

    /**
     * Returns the highest number of events lost in a single inspection interval, paired with
     * getNewLostEvents.
     */
    public abstract Integer getMaxLostEvents();

    /**
     * Returns the total number of events lost.
     */
    public abstract Long getCumulLostEvents();

    /**
     * Returns the number of events filtered since last inspection.
     */
    public abstract Integer getNewFilteredEvents();

    /**
     * Returns the highest number of events filtered in a single inspection interval, paired with
     * getNewFilteredEvents.
     */
    public abstract Integer getMaxFilteredEvents();

    /**
     * Returns the total number of events filtered.
     */
    public abstract Long getCumulFilteredEvents();

    /**
     * Returns the cumulated real-time events for the given adapter set and subject.
     */
    public abstract List<Long> getCumulRealTimeEvents(String adapterSet, String subject);

    /**
     * Returns the cumulated lost events for the given adapter set and subject.
     */
    public abstract List<Long> getCumulLostEvents(String adapterSet, String subject);

    /**
     * Returns the cumulated filtered events for the given adapter set and subject.
     */
    public abstract List<Long> getCumulFilteredEvents(String adapterSet, String subject);

    /**
     * Requests the server to drop the session.
     */
    public abstract Boolean destroySession();

    /**
     * Tells whether this session has been closed.
     */
    public abstract Boolean getIsClosed();

}
