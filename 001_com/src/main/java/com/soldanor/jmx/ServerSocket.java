package com.soldanor.jmx;

import com.soldanor.control.events.SocketEventListener;
import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.control.sockets.SocketAcceptor;
import com.soldanor.metrics.ActivityIndicator;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.ConcurrencyCounter;
import com.soldanor.metrics.DeltaTracker;
import com.soldanor.metrics.Indicator;
import com.soldanor.metrics.KeyMapper;
import com.soldanor.metrics.SourceDeltaTracker;
import com.soldanor.metrics.StatsRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Server socket MBean. Its sockets are counted by their state: accepted (HTTP, or HTTPS on an SSL
 * socket), connected (upgraded to WebSocket), accepting and connecting (handshaking) and waiting
 * (idle); the "New" values are those of the last sampling period.
 */
public class ServerSocket extends BaseMonitoringMBean implements ServerSocketMBean
{
    static class SocketHelper
    {
        final ConcurrencyCounter totalCount = new ConcurrencyCounter("sockets");
        final ConcurrencyCounter connectingCount = new ConcurrencyCounter("connecting");
        final ConcurrencyCounter connectedCount = new ConcurrencyCounter("connected");
        final ConcurrencyCounter acceptingCount = new ConcurrencyCounter("accepting");
        final ConcurrencyCounter acceptedCount = new ConcurrencyCounter("accepted");
        final ConcurrencyCounter waitingCount = new ConcurrencyCounter("waiting");
        final ConcurrencyCounter pausedCount = new ConcurrencyCounter("paused");
        final KeyMapper<ConnectionStatus> statuses = new PairKeyExtractor(this);
        private final ConcurrencyCounter failures = new ConcurrencyCounter("failures");

        static ConcurrencyCounter failuresOf(SocketHelper helper)
        {
            return helper.failures;
        }
    }

    static class PauseIndicator extends ActivityIndicator implements Indicator
    {
        @Override
        public boolean isPersistent()
        {
            return true;
        }
    }

    private final String serverName;
    private final String localInterface;
    private final int localPort;
    private final boolean ssl;
    private final SocketHelper helper = new SocketHelper();
    private final SocketEventListener listener = new SocketHelperListener(helper);
    private final PauseIndicator indicator = new PauseIndicator();
    private final StatsRegistry pauses = new StatsRegistry();
    private final SourceDeltaTracker pauseTracker;
    private final DeltaTracker connections = tracker(helper.totalCount, true);
    private final DeltaTracker disconnections = tracker(helper.totalCount, false);
    private final DeltaTracker handshakesFailed = tracker(helper.failures, true);
    private Map<String, Long> lastCloseCauses = new HashMap<String, Long>();
    private Map<String, Long> newCloseCauses = new HashMap<String, Long>();

    private ServerSocket(String serverName, String localInterface, int localPort, boolean ssl)
    {
        this.serverName = serverName;
        this.localInterface = localInterface;
        this.localPort = localPort;
        this.ssl = ssl;
        pauses.add(indicator);
        pauseTracker = new SourceDeltaTracker(pauses);
    }

    public static ServerSocket create(String serverName, String localInterface, int localPort, boolean ssl)
    {
        return new ServerSocket(serverName, localInterface, localPort, ssl);
    }

    /**
     * @return a tracker of the total added to (or removed from) a counter
     */
    static DeltaTracker tracker(final ConcurrencyCounter counter, final boolean added)
    {
        return new DeltaTracker(0)
        {
            @Override
            public long sample()
            {
                return added ? counter.getAddedTotal() : counter.getRemovedTotal();
            }
        };
    }

    /**
     * Counts the pauses of the socket's accept loop.
     */
    public void attachSocket(SocketAcceptor acceptor)
    {
        acceptor.addListener(new ServerSocketStateListener(this));
    }

    /**
     * @return the listener to which the socket's connections report
     */
    public SocketEventListener getSocketEventListener()
    {
        return listener;
    }

    static ActivityIndicator indicatorOf(ServerSocket socket)
    {
        return socket.indicator;
    }

    @Override
    public synchronized void takeSample()
    {
        pauseTracker.update();
        connections.update();
        disconnections.update();
        handshakesFailed.update();
        Map<String, Long> causes = helper.statuses.getCounts(null);
        newCloseCauses = new HashMap<String, Long>();
        for (Map.Entry<String, Long> cause : causes.entrySet())
        {
            Long last = lastCloseCauses.get(cause.getKey());
            long n = cause.getValue() - (last == null ? 0 : last);
            if (n > 0)
                newCloseCauses.put(cause.getKey(), n);
        }
        lastCloseCauses = causes;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getLocalInterface()
    {
        return localInterface;
    }

    public Integer getLocalPort()
    {
        return localPort;
    }

    public Boolean getIsSSL()
    {
        return ssl;
    }

    public Integer getCurrentSockets()
    {
        return helper.totalCount.getCount();
    }

    public Integer getCurrentHTTPSockets()
    {
        return ssl ? 0 : helper.acceptedCount.getCount();
    }

    public Integer getCurrentHTTPSSockets()
    {
        return ssl ? helper.acceptedCount.getCount() : 0;
    }

    public Integer getCurrentWSSockets()
    {
        return ssl ? 0 : helper.connectedCount.getCount();
    }

    public Integer getCurrentWSSSockets()
    {
        return ssl ? helper.connectedCount.getCount() : 0;
    }

    public Integer getCurrentIdleSockets()
    {
        return helper.waitingCount.getCount();
    }

    public Integer getCurrentHandshakingSockets()
    {
        return helper.acceptingCount.getCount() + helper.connectingCount.getCount();
    }

    public Integer getMaxSockets()
    {
        return helper.totalCount.getPeak();
    }

    public Integer getMaxHTTPSockets()
    {
        return ssl ? 0 : helper.acceptedCount.getPeak();
    }

    public Integer getMaxHTTPSSockets()
    {
        return ssl ? helper.acceptedCount.getPeak() : 0;
    }

    public Integer getMaxWSSockets()
    {
        return ssl ? 0 : helper.connectedCount.getPeak();
    }

    public Integer getMaxWSSSockets()
    {
        return ssl ? helper.connectedCount.getPeak() : 0;
    }

    public Integer getMaxIdleSockets()
    {
        return helper.waitingCount.getPeak();
    }

    public Integer getMaxHandshakingSockets()
    {
        return helper.acceptingCount.getPeak() + helper.connectingCount.getPeak();
    }

    public Long getCumulConnections()
    {
        return helper.totalCount.getAddedTotal();
    }

    public Long getCumulHTTPConnections()
    {
        return ssl ? 0 : helper.acceptedCount.getAddedTotal();
    }

    public Long getCumulHTTPSConnections()
    {
        return ssl ? helper.acceptedCount.getAddedTotal() : 0;
    }

    public Long getCumulWSUpgrades()
    {
        return ssl ? 0 : helper.connectedCount.getAddedTotal();
    }

    public Long getCumulWSSUpgrades()
    {
        return ssl ? helper.connectedCount.getAddedTotal() : 0;
    }

    public Long getCumulDisconnections()
    {
        return helper.totalCount.getRemovedTotal();
    }

    public Map<String, Long> getCumulConnecionCloseCauses(String closeCause)
    {
        return helper.statuses.getCounts(closeCause);
    }

    public Long getCumulHandshakesFailed()
    {
        return helper.failures.getAddedTotal();
    }

    public Integer getNewConnections()
    {
        return connections.getDelta();
    }

    public Integer getNewDisconnections()
    {
        return disconnections.getDelta();
    }

    public Integer getNewHandshakesFailed()
    {
        return handshakesFailed.getDelta();
    }

    public synchronized Map<String, Long> getNewConnecionCloseCauses(String closeCause)
    {
        Map<String, Long> causes = new HashMap<String, Long>(newCloseCauses);
        if (closeCause != null && !closeCause.isEmpty())
            causes.keySet().retainAll(Collections.singleton(closeCause));
        return causes;
    }

    public Long getCumulAcceptPauseMillis()
    {
        return pauseTracker.getLastValue();
    }

    public Long getNewAcceptPauseMillis()
    {
        return (long) pauseTracker.getDelta();
    }
}
