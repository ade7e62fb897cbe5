package com.soldanor.jmx;

import com.soldanor.j.cache.DoubleVisitor;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.ConcurrencyCounter;
import com.soldanor.metrics.DeltaTracker;
import com.soldanor.metrics.RateTracker;

import java.util.List;

/**
 * Push notifications MBean: the devices of the mobile push notifications, the notifications sent
 * and their bytes. The frequencies, throughputs and "New" values are those of the last sampling
 * period, the maxima the highest of them. What only the notifications module could tell (its
 * devices one by one, its queue, its state) answers null, and its operations do nothing, as no
 * module is attached.
 */
public class PushNotifications extends BaseMonitoringMBean implements PushNotificationsMBean
{
    private final ConcurrencyCounter pushTotal = new ConcurrencyCounter("notification bytes");
    private final ConcurrencyCounter queuedTotal = new ConcurrencyCounter("queued notifications");
    private final ConcurrencyCounter sentTotal = new ConcurrencyCounter("notifications");
    private final ConcurrencyCounter sessionCounter = new ConcurrencyCounter("devices");
    private final RateTracker sentRate = Stream.rate(sentTotal);
    private final RateTracker bytesRate = Stream.rate(pushTotal);
    private final DeltaTracker startedDevices = ServerSocket.tracker(sessionCounter, true);
    private final DeltaTracker terminatedDevices = ServerSocket.tracker(sessionCounter, false);

    private PushNotifications()
    {
    }

    public static PushNotifications create()
    {
        return new PushNotifications();
    }

    /**
     * @return the listener of the notifications sent
     */
    public DoubleVisitor getNotificationsListener()
    {
        return new PushNotificationsListener(this);
    }

    /**
     * @return the listener of the devices' sessions
     */
    public StateVisitor getDevicesListener()
    {
        return new PushNotificationsSessionListener(this);
    }

    @Override
    public void takeSample()
    {
        sentRate.update();
        bytesRate.update();
        startedDevices.update();
        terminatedDevices.update();
    }

    static ConcurrencyCounter pushTotalOf(PushNotifications notifications)
    {
        return notifications.pushTotal;
    }

    static ConcurrencyCounter queuedTotalOf(PushNotifications notifications)
    {
        return notifications.queuedTotal;
    }

    static ConcurrencyCounter sentTotalOf(PushNotifications notifications)
    {
        return notifications.sentTotal;
    }

    static ConcurrencyCounter sessionCounterOf(PushNotifications notifications)
    {
        return notifications.sessionCounter;
    }

    public Integer getCurrentMPNDevices()
    {
        return sessionCounter.getCount();
    }

    public List<String> getCurrentMPNDeviceListProtected(Integer maxItems)
    {
        return null;
    }

    public List<String> getCurrentMPNDeviceList()
    {
        return null;
    }

    public Integer getMaxMPNDevices()
    {
        return sessionCounter.getPeak();
    }

    public Integer getNewStartedMPNDevices()
    {
        return startedDevices.getDelta();
    }

    public Integer getNewTerminatedMPNDevices()
    {
        return terminatedDevices.getDelta();
    }

    public Long getCumulPushNotificationBytes()
    {
        return pushTotal.getAddedTotal();
    }

    public Long getCumulPushNotifications()
    {
        return sentTotal.getAddedTotal();
    }

    public Double getPushNotificationFrequency()
    {
        return sentRate.getRate();
    }

    public Double getMaxPushNotificationFrequency()
    {
        return sentRate.getPeakRate();
    }

    public Double getCurrentPushNotificationThroughputKbps()
    {
        return Stream.kbps(bytesRate.getRate());
    }

    public Double getMaxPushNotificationThroughputKbps()
    {
        return Stream.kbps(bytesRate.getPeakRate());
    }

    public Integer getNewFilteredEvents()
    {
        return null;
    }

    public Long getCumulFilteredEvents()
    {
        return null;
    }

    public Integer getDeviceHandlerPoolQueue()
    {
        return null;
    }

    public String getCurrentMPNDevice(String subscrId, String adapterName, String deviceToken)
    {
        return null;
    }

    public String getMPNDevicePlatformType(String deviceKey)
    {
        return null;
    }

    public String getMPNDeviceApplicationId(String deviceKey)
    {
        return null;
    }

    public String getMPNDeviceToken(String deviceKey)
    {
        return null;
    }

    public String getMPNDeviceFromSubscription(String subscrId)
    {
        return null;
    }

    public Boolean deleteMPNDevice(String deviceKey)
    {
        return false;
    }

    public void deactivateCurrentModule()
    {
    }

    public Boolean getIsModuleActive()
    {
        return null;
    }

    public void replaceCurrentModule()
    {
    }
}
