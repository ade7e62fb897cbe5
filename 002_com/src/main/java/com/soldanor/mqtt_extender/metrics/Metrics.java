package com.soldanor.mqtt_extender.metrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The traffic and the connections of the whole extension, or of one broker: a child, whose counts
 * also go to its parent. Upstream messages go from the clients to the brokers, downstream messages
 * the other way; their rates are those of the last {@link #sample()}.
 */
public final class Metrics {

    /**
     * When set, every rate reads 0.
     */
    public static boolean ratesDisabled = false;

    // the upstream and downstream message totals
    final AtomicLong upstreamTotal = new AtomicLong();
    final AtomicLong downstreamTotal = new AtomicLong();

    final String name;
    final Metrics parent;
    final long initDate;

    private final List<Metrics> children = new CopyOnWriteArrayList<>();
    private final RateMeter upstream = new RateMeter(new TotalCounterSource(this));
    private final RateMeter downstream = new RateMeter(new ValueCounterSource(this));
    private final Gauge clients = new Gauge();
    private final Gauge shared = new Gauge();
    private final Gauge dedicated = new Gauge();
    private final Gauge brokers = new Gauge();

    public Metrics(String name) {
        this(name, null, System.currentTimeMillis());
    }

    public Metrics(String name, Metrics parent, long initDate) {
        this.name = name;
        this.parent = parent;
        this.initDate = initDate;
    }

    /**
     * Puts these metrics among their parent's, to be sampled with them.
     */
    public void activate() {
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * Updates the rates of these metrics and of their children.
     */
    public void sample() {
        upstream.sample();
        downstream.sample();
        for (Metrics child : children) {
            child.sample();
        }
    }

    public void onUpstreamMessage() {
        upstreamTotal.incrementAndGet();
        if (parent != null) {
            parent.onUpstreamMessage();
        }
    }

    public void onDownstreamMessage() {
        downstreamTotal.incrementAndGet();
        if (parent != null) {
            parent.onDownstreamMessage();
        }
    }

    /**
     * A client session opened (1) or closed (-1).
     */
    public void onClientConnection(int delta) {
        clients.add(delta);
        if (parent != null) {
            parent.onClientConnection(delta);
        }
    }

    /**
     * A connection to a broker, shared by clients or dedicated to one, opened (1) or closed (-1).
     */
    public void onBrokerConnection(boolean isShared, int delta) {
        (isShared ? shared : dedicated).add(delta);
        brokers.add(delta);
        if (parent != null) {
            parent.onBrokerConnection(isShared, delta);
        }
    }

    public Long getCumulUpstreamMessages() {
        return upstreamTotal.get();
    }

    public Double getUpstreamMessageFrequency() {
        return upstream.snapshot().getRate();
    }

    public Double getMaxUpstreamMessageFrequency() {
        return upstream.snapshot().getMaxRate();
    }

    public Long getCumulDownstreamMessages() {
        return downstreamTotal.get();
    }

    public Double getDownstreamMessageFrequency() {
        return downstream.snapshot().getRate();
    }

    public Double getMaxDownstreamMessageFrequency() {
        return downstream.snapshot().getMaxRate();
    }

    public Integer getClientConnections() {
        return clients.value.get();
    }

    public Integer getMaxClientConnections() {
        return clients.max.get();
    }

    public Integer getSharedBrokerConnections() {
        return shared.value.get();
    }

    public Integer getMaxSharedBrokerConnections() {
        return shared.max.get();
    }

    public Integer getDedicatedBrokerConnections() {
        return dedicated.value.get();
    }

    public Integer getMaxDedicatedBrokerConnections() {
        return dedicated.max.get();
    }

    public Integer getBrokerConnections() {
        return brokers.value.get();
    }

    public Integer getMaxBrokerConnections() {
        return brokers.max.get();
    }

    /**
     * A count that goes up and down, with the highest it reached.
     */
    private static final class Gauge {
        final AtomicInteger value = new AtomicInteger();
        final AtomicInteger max = new AtomicInteger();

        void add(int delta) {
            max.accumulateAndGet(value.addAndGet(delta), Math::max);
        }
    }
}
