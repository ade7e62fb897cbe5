package com.soldanor.jmx;

import com.soldanor.dispatch.AllocationListener;
import com.soldanor.itemcache.ItemEventListener;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.ConcurrencyCounter;
import com.soldanor.metrics.DeltaTracker;

import java.util.List;
import java.util.Map;

/**
 * Resource MBean: the sessions, sockets, connections and item subscriptions of the server, as its
 * listeners count them. Sessions on a bounded (polling) response are told from those on an
 * unbounded (streaming) one; refused requests are the rejected allocations, failed ones the
 * discarded. The "New" values are those of the last sampling period. A figure that no listener
 * reports answers null.
 */
public class Resource extends BaseMonitoringMBean implements ResourceMBean
{
    private final ConcurrencyCounter allocatedCounter = new ConcurrencyCounter("allocated");
    private final ConcurrencyCounter socketCounter = new ConcurrencyCounter("sockets");
    private final ConcurrencyCounter sessionCounter = new ConcurrencyCounter("sessions");
    private final ConcurrencyCounter connectionCounter = new ConcurrencyCounter("connections");
    private final ConcurrencyCounter cacheCounter = new ConcurrencyCounter("caches");
    private final ConcurrencyCounter otherCounter = new ConcurrencyCounter("others");
    private final ConcurrencyCounter rejectedCounter = new ConcurrencyCounter("rejected");
    private final ConcurrencyCounter discardedCounter = new ConcurrencyCounter("discarded");
    private final ConcurrencyCounter liveStateCounter = new ConcurrencyCounter("live sessions");
    private final ConcurrencyCounter boundedCounter = new ConcurrencyCounter("bounded");
    private final ConcurrencyCounter unboundedCounter = new ConcurrencyCounter("unbounded");
    private final ConcurrencyCounter encryptedCounter = new ConcurrencyCounter("encrypted");
    private final ConcurrencyCounter plainCounter = new ConcurrencyCounter("plain");
    private final ConcurrencyCounter itemCounter = new ConcurrencyCounter("items");
    private final ConcurrencyCounter activityCounter = new ConcurrencyCounter("active items");
    private final DeltaTracker startedSessions = ServerSocket.tracker(liveStateCounter, true);
    private final DeltaTracker terminatedSessions = ServerSocket.tracker(liveStateCounter, false);
    private final DeltaTracker connections = ServerSocket.tracker(connectionCounter, true);
    private final DeltaTracker disconnections = ServerSocket.tracker(connectionCounter, false);
    private final DeltaTracker subscriptions = ServerSocket.tracker(itemCounter, true);
    private final DeltaTracker unsubscriptions = ServerSocket.tracker(itemCounter, false);
    private final DeltaTracker refused = ServerSocket.tracker(rejectedCounter, true);
    private final DeltaTracker failed = ServerSocket.tracker(discardedCounter, true);

    private Resource()
    {
    }

    public static Resource create()
    {
        return new Resource();
    }

    /**
     * @return the listener of the allocations and releases of the server's resources
     */
    public AllocationListener getAllocationListener()
    {
        return new ResourceListener(this);
    }

    /**
     * @return the listener of the sessions' lives and transports
     */
    public StateVisitor getSessionListener()
    {
        return new ResourceSessionListener(this);
    }

    /**
     * @return the listener of the items' subscriptions
     */
    public ItemEventListener getItemListener()
    {
        return new ResourceUpdateListener(this);
    }

    @Override
    public void takeSample()
    {
        startedSessions.update();
        terminatedSessions.update();
        connections.update();
        disconnections.update();
        subscriptions.update();
        unsubscriptions.update();
        refused.update();
        failed.update();
    }

    static ConcurrencyCounter allocatedCounterOf(Resource r)
    {
        return r.allocatedCounter;
    }

    static ConcurrencyCounter socketCounterOf(Resource r)
    {
        return r.socketCounter;
    }

    static ConcurrencyCounter sessionCounterOf(Resource r)
    {
        return r.sessionCounter;
    }

    static ConcurrencyCounter connectionCounterOf(Resource r)
    {
        return r.connectionCounter;
    }

    static ConcurrencyCounter cacheCounterOf(Resource r)
    {
        return r.cacheCounter;
    }

    static ConcurrencyCounter otherCounterOf(Resource r)
    {
        return r.otherCounter;
    }

    static ConcurrencyCounter rejectedCounterOf(Resource r)
    {
        return r.rejectedCounter;
    }

    static ConcurrencyCounter discardedCounterOf(Resource r)
    {
        return r.discardedCounter;
    }

    static ConcurrencyCounter liveStateCounterOf(Resource r)
    {
        return r.liveStateCounter;
    }

    static ConcurrencyCounter boundedCounterOf(Resource r)
    {
        return r.boundedCounter;
    }

    static ConcurrencyCounter unboundedCounterOf(Resource r)
    {
        return r.unboundedCounter;
    }

    static ConcurrencyCounter encryptedCounterOf(Resource r)
    {
        return r.encryptedCounter;
    }

    static ConcurrencyCounter plainCounterOf(Resource r)
    {
        return r.plainCounter;
    }

    static ConcurrencyCounter itemCounterOf(Resource r)
    {
        return r.itemCounter;
    }

    static ConcurrencyCounter activityCounterOf(Resource r)
    {
        return r.activityCounter;
    }

    public Long getTotalSubscribedItems()
    {
        return (long) itemCounter.getCount();
    }

    public Integer getUsernames()
    {
        return null;
    }

    public List<String> getUsernameListProtected(Integer maxItems)
    {
        return null;
    }

    public List<String> getUsernameList()
    {
        return null;
    }

    public List<String> getSessionListForUsername(String username)
    {
        return null;
    }

    public Integer getCurrentSessions()
    {
        return liveStateCounter.getCount();
    }

    public Integer getCurrentPrestartedSessions()
    {
        return null;
    }

    public Long getCurrentPrestartedAverageWaitMillis()
    {
        return null;
    }

    public List<String> getCurrentSessionListProtected(Integer maxItems)
    {
        return null;
    }

    public List<String> getCurrentSessionList()
    {
        return null;
    }

    public Integer getMaxSessions()
    {
        return liveStateCounter.getPeak();
    }

    public Integer getMaxPrestartedSessions()
    {
        return null;
    }

    public Long getCumulStartedSessions()
    {
        return liveStateCounter.getAddedTotal();
    }

    public Long getCumulTerminatedSessions()
    {
        return liveStateCounter.getRemovedTotal();
    }

    public Map<String, Long> getCumulSessionCloseCauses(String closeCause)
    {
        return null;
    }

    public Integer getNewStartedSessions()
    {
        return startedSessions.getDelta();
    }

    public Integer getNewTerminatedSessions()
    {
        return terminatedSessions.getDelta();
    }

    public Map<String, Long> getNewSessionCloseCauses(String closeCause)
    {
        return null;
    }

    public Boolean destroySession(String sessionId)
    {
        return false;
    }

    public Integer getCurrentWSSessions()
    {
        return null;
    }

    public Integer getMaxWSSessions()
    {
        return null;
    }

    public Integer getCurrentHTTPSessions()
    {
        return null;
    }

    public Integer getMaxHTTPSessions()
    {
        return null;
    }

    public Integer getCurrentStreamingSessions()
    {
        return unboundedCounter.getCount();
    }

    public Integer getMaxStreamingSessions()
    {
        return unboundedCounter.getPeak();
    }

    public Long getCumulStreamingRequests()
    {
        return null;
    }

    public Long getCumulStreamingResponses()
    {
        return null;
    }

    public Long getCumulRequestsFailed()
    {
        return discardedCounter.getAddedTotal();
    }

    public Long getCumulRequestsRefused()
    {
        return rejectedCounter.getAddedTotal();
    }

    public Integer getNewRequestsFailed()
    {
        return failed.getDelta();
    }

    public Integer getNewRequestsRefused()
    {
        return refused.getDelta();
    }

    public Integer getNewStreamingRequests()
    {
        return null;
    }

    public Integer getNewStreamingResponses()
    {
        return null;
    }

    public Integer getCurrentPollingSessions()
    {
        return boundedCounter.getCount();
    }

    public Integer getMaxPollingSessions()
    {
        return boundedCounter.getPeak();
    }

    public Long getCumulPollingRequests()
    {
        return null;
    }

    public Long getCumulPollingResponses()
    {
        return null;
    }

    public Integer getNewPollingRequests()
    {
        return null;
    }

    public Integer getNewPollingResponses()
    {
        return null;
    }

    public Long getCumulControlResponses()
    {
        return null;
    }

    public Integer getNewControlRequests()
    {
        return null;
    }

    public Integer getNewControlResponses()
    {
        return null;
    }

    public Long getCumulPageResponses()
    {
        return null;
    }

    public Integer getNewPageRequests()
    {
        return null;
    }

    public Integer getNewPageResponses()
    {
        return null;
    }

    public Long getCumulUnrecognizedRequests()
    {
        return null;
    }

    public Integer getNewUnrecognizedRequests()
    {
        return null;
    }

    public Long getCumulResponses()
    {
        return null;
    }

    public Integer getNewRequests()
    {
        return null;
    }

    public Integer getNewResponses()
    {
        return null;
    }

    public Integer getCurrentSockets()
    {
        return socketCounter.getCount();
    }

    public Integer getCurrentHTTPSockets()
    {
        return null;
    }

    public Integer getCurrentHTTPSSockets()
    {
        return null;
    }

    public Integer getCurrentWSSockets()
    {
        return null;
    }

    public Integer getCurrentWSSSockets()
    {
        return null;
    }

    public Integer getCurrentIdleSockets()
    {
        return null;
    }

    public Integer getCurrentHandshakingSockets()
    {
        return null;
    }

    public Integer getMaxSockets()
    {
        return socketCounter.getPeak();
    }

    public Integer getMaxHTTPSockets()
    {
        return null;
    }

    public Integer getMaxHTTPSSockets()
    {
        return null;
    }

    public Integer getMaxWSSockets()
    {
        return null;
    }

    public Integer getMaxWSSSockets()
    {
        return null;
    }

    public Integer getMaxIdleSockets()
    {
        return null;
    }

    public Integer getMaxHandshakingSockets()
    {
        return null;
    }

    public Long getCumulConnections()
    {
        return connectionCounter.getAddedTotal();
    }

    public Long getCumulHTTPConnections()
    {
        return null;
    }

    public Long getCumulHTTPSConnections()
    {
        return null;
    }

    public Long getCumulWSUpgrades()
    {
        return null;
    }

    public Long getCumulWSSUpgrades()
    {
        return null;
    }

    public Long getCumulDisconnections()
    {
        return connectionCounter.getRemovedTotal();
    }

    public Map<String, Long> getCumulConnecionCloseCauses(String closeCause)
    {
        return null;
    }

    public Long getCumulHandshakesFailed()
    {
        return null;
    }

    public Integer getNewConnections()
    {
        return connections.getDelta();
    }

    public Integer getNewDisconnections()
    {
        return disconnections.getDelta();
    }

    public Map<String, Long> getNewConnecionCloseCauses(String closeCause)
    {
        return null;
    }

    public Integer getNewHandshakesFailed()
    {
        return null;
    }

    public Integer getCurrentItemSubscriptions()
    {
        return itemCounter.getCount();
    }

    public Integer getMaxItemSubscriptions()
    {
        return itemCounter.getPeak();
    }

    public Integer getNewItemSubscriptions()
    {
        return subscriptions.getDelta();
    }

    public Integer getNewItemUnsubscriptions()
    {
        return unsubscriptions.getDelta();
    }

    public Map<String, Long> getCurrClientVersions(String key)
    {
        return null;
    }
}
