package com.soldanor.jmx;

import com.soldanor.itemcache.CacheEventListener;
import com.soldanor.j.cache.DoubleVisitor;
import com.soldanor.metrics.ActivityIndicator;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.ConcurrencyCounter;
import com.soldanor.metrics.DeltaTracker;
import com.soldanor.metrics.RateTracker;
import com.soldanor.runtime.LongMath;

/**
 * Stream MBean: the item updates and messages the server sends, and their bandwidth. Updates come
 * in (inbound), then are sent or lost; the frequencies, bandwidths and "New" values are those of
 * the last sampling period, the maxima the highest of them. A figure that no listener reports
 * answers null.
 */
public class Stream extends BaseMonitoringMBean implements StreamMBean
{
    /**
     * The updates sent and lost and the bytes pushed, with their rates; active while a bandwidth
     * limit is set.
     */
    static class UpdatesManager
    {
        private final ActivityIndicator indicator = new ActivityIndicator();
        private final ConcurrencyCounter bytes = new ConcurrencyCounter("bytes");
        private final ConcurrencyCounter inbound = new ConcurrencyCounter("inbound");
        private final ConcurrencyCounter sent = new ConcurrencyCounter("sent");
        private final ConcurrencyCounter lost = new ConcurrencyCounter("lost");
        final RateTracker bytesRate = rate(bytes);
        final RateTracker inboundRate = rate(inbound);
        final RateTracker sentRate = rate(sent);
        final DeltaTracker newLost = ServerSocket.tracker(lost, true);

        /**
         * @param missedBytes the bytes that could not be sent, not counted
         */
        void onPush(long pushedBytes, long missedBytes)
        {
            bytes.add(LongMath.toIntValue(pushedBytes));
        }

        void onUpdatesSent(int queued, int sentUpdates, int missed)
        {
            inbound.add(queued);
            sent.add(sentUpdates);
            lost.add(missed);
        }

        void sample()
        {
            bytesRate.update();
            inboundRate.update();
            sentRate.update();
            newLost.update();
        }

        long getBytes()
        {
            return bytes.getAddedTotal();
        }

        long getInbound()
        {
            return inbound.getAddedTotal();
        }

        long getSent()
        {
            return sent.getAddedTotal();
        }

        long getLost()
        {
            return lost.getAddedTotal();
        }

        static ActivityIndicator indicatorOf(UpdatesManager manager)
        {
            return manager.indicator;
        }
    }

    private final ConcurrencyCounter hitCounter = new ConcurrencyCounter("hits");
    private final ConcurrencyCounter missCounter = new ConcurrencyCounter("misses");
    private final ConcurrencyCounter unlimitedCounter = new ConcurrencyCounter("unlimited");
    private final ConcurrencyCounter limitTotal = new ConcurrencyCounter("limits");
    private final ConcurrencyCounter messageCounter = new ConcurrencyCounter("messages");
    private final ConcurrencyCounter messageSize = new ConcurrencyCounter("message bytes");
    private final UpdatesManager updatesManager = new UpdatesManager();
    private final RateTracker messageRate = rate(messageCounter);
    private final RateTracker messageBytesRate = rate(messageSize);

    private Stream()
    {
    }

    public static Stream create()
    {
        return new Stream();
    }

    /**
     * @return a tracker of the rate of what is added to a counter, per second
     */
    static RateTracker rate(final ConcurrencyCounter counter)
    {
        return new RateTracker()
        {
            @Override
            public long sample()
            {
                return counter.getAddedTotal();
            }
        };
    }

    static Double kbps(double bytesPerSecond)
    {
        return bytesPerSecond * 8 / 1000;
    }

    /**
     * @return the listener of the hits and misses of the item cache
     */
    public CacheEventListener getCacheListener()
    {
        return new StreamListener(this);
    }

    /**
     * @return the listener of the bandwidth limits, the updates and the messages
     */
    public DoubleVisitor getUpdatesListener()
    {
        return new StreamRateListener(this);
    }

    @Override
    public void takeSample()
    {
        updatesManager.sample();
        messageRate.update();
        messageBytesRate.update();
    }

    static ConcurrencyCounter hitCounterOf(Stream stream)
    {
        return stream.hitCounter;
    }

    static ConcurrencyCounter missCounterOf(Stream stream)
    {
        return stream.missCounter;
    }

    static ConcurrencyCounter unlimitedCounterOf(Stream stream)
    {
        return stream.unlimitedCounter;
    }

    static ConcurrencyCounter limitTotalOf(Stream stream)
    {
        return stream.limitTotal;
    }

    static ConcurrencyCounter messageCounterOf(Stream stream)
    {
        return stream.messageCounter;
    }

    static ConcurrencyCounter messageSizeOf(Stream stream)
    {
        return stream.messageSize;
    }

    static UpdatesManager updatesManagerOf(Stream stream)
    {
        return stream.updatesManager;
    }

    public Long getCumulOutboundBytes()
    {
        return updatesManager.getBytes();
    }

    public Long getCumulItemUpdates()
    {
        return updatesManager.getSent();
    }

    public Double getItemUpdateFrequency()
    {
        return updatesManager.sentRate.getRate();
    }

    public Double getMaxItemUpdateFrequency()
    {
        return updatesManager.sentRate.getPeakRate();
    }

    public Long getCumulInboundEvents()
    {
        return updatesManager.getInbound();
    }

    public Double getInboundEventFrequency()
    {
        return updatesManager.inboundRate.getRate();
    }

    public Double getMaxInboundEventFrequency()
    {
        return updatesManager.inboundRate.getPeakRate();
    }

    public Long getCumulPreprocOutboundEvents()
    {
        return null;
    }

    public Double getOutboundPreprocEventFrequency()
    {
        return null;
    }

    public Double getMaxOutboundPreprocEventFrequency()
    {
        return null;
    }

    public Double getCurrentBandwidthKbps()
    {
        return kbps(updatesManager.bytesRate.getRate());
    }

    public Double getMaxBandwidthKbps()
    {
        return kbps(updatesManager.bytesRate.getPeakRate());
    }

    public Double getAvgSessionBandwidthKbps()
    {
        return null;
    }

    /**
     * The sum of the bandwidth limits set, null while one is unlimited.
     */
    public Double getAllocatedBandwidthKbps()
    {
        return unlimitedCounter.getCount() > 0 ? null : Double.valueOf(limitTotal.getCount());
    }

    public Long getCumulMessageBytes()
    {
        return messageSize.getAddedTotal();
    }

    public Long getCumulMessages()
    {
        return messageCounter.getAddedTotal();
    }

    public Double getMessageFrequency()
    {
        return messageRate.getRate();
    }

    public Double getMaxMessageFrequency()
    {
        return messageRate.getPeakRate();
    }

    public Double getCurrentMessageThroughputKbps()
    {
        return kbps(messageBytesRate.getRate());
    }

    public Double getMaxMessageThroughputKbps()
    {
        return kbps(messageBytesRate.getPeakRate());
    }

    public Integer getNewLostEvents()
    {
        return updatesManager.newLost.getDelta();
    }

    public Long getCumulLostEvents()
    {
        return updatesManager.getLost();
    }

    public Integer getNewFilteredEvents()
    {
        return null;
    }

    public Long getCumulFilteredEvents()
    {
        return null;
    }
}
