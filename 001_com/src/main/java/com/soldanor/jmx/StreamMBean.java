package com.soldanor.jmx;

/**
 * Management view of aggregate outbound stream statistics. It keeps the same current, max,
 * cumulated and since-last-inspection conventions as the session view.
 */
public interface StreamMBean {

    /**
     * Returns the cumulated outbound traffic in bytes.
     */
    public abstract Long getCumulOutboundBytes();

    /**
     * Returns the cumulated number of item updates.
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
     * Returns the cumulated number of inbound events.
     */
    public abstract Long getCumulInboundEvents();

    /**
     * Returns the frequency of inbound events.
     */
    public abstract Double getInboundEventFrequency();

    /**
     * Returns the highest inbound event frequency observed, paired with getInboundEventFrequency.
     */
    public abstract Double getMaxInboundEventFrequency();

    /**
     * Returns the cumulated number of preprocessed outbound events.
     */
    public abstract Long getCumulPreprocOutboundEvents();

    /**
     * Returns the frequency of preprocessed outbound events.
     */
    public abstract Double getOutboundPreprocEventFrequency();

    /**
     * Returns the highest preprocessed outbound event frequency observed, paired with
     * getOutboundPreprocEventFrequency.
     */
    public abstract Double getMaxOutboundPreprocEventFrequency();

    /**
     * Returns the current outbound traffic in kbps.
     */
    public abstract Double getCurrentBandwidthKbps();

    /**
     * Returns the highest outbound traffic in kbps observed, paired with getCurrentBandwidthKbps.
     */
    public abstract Double getMaxBandwidthKbps();

    /**
     * Returns the average bandwidth per session in kbps.
     */
    public abstract Double getAvgSessionBandwidthKbps();

    /**
     * Returns the allocated bandwidth in kbps.
     */
    public abstract Double getAllocatedBandwidthKbps();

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
     * Returns the total number of events lost.
     */
    public abstract Long getCumulLostEvents();

    /**
     * Returns the number of events filtered since last inspection.
     */
    public abstract Integer getNewFilteredEvents();

    /**
     * Returns the total number of events filtered.
     */
    public abstract Long getCumulFilteredEvents();

}
