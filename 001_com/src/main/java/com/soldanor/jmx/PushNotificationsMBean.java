/*
 * Declares the management operations for push notification devices, read by name and listed here
 * without an implementation. The getters report current, new and cumulative figures: device
 * counts, delivered notifications and bytes, frequency and throughput, filtered events, and the
 * device handler pool queue. Other operations take a subscription id, adapter name and token, or a
 * device key, and return device details as strings or delete a device. The last three read,
 * deactivate or replace the current module.
 */
package com.soldanor.jmx;

import java.util.List;

public interface PushNotificationsMBean {
    public Integer getCurrentMPNDevices();
    public List<String> getCurrentMPNDeviceListProtected(Integer maxItems);
    public List<String> getCurrentMPNDeviceList();
    public Integer getMaxMPNDevices();
    public Integer getNewStartedMPNDevices();
    public Integer getNewTerminatedMPNDevices();
    public Long getCumulPushNotificationBytes();
    public Long getCumulPushNotifications();
    public Double getPushNotificationFrequency();
    public Double getMaxPushNotificationFrequency();
    public Double getCurrentPushNotificationThroughputKbps();
    public Double getMaxPushNotificationThroughputKbps();
    public Integer getNewFilteredEvents();
    public Long getCumulFilteredEvents();
    public Integer getDeviceHandlerPoolQueue();
    public String getCurrentMPNDevice(String subscrId, String adapterName, String deviceToken);
    public String getMPNDevicePlatformType(String deviceKey);
    public String getMPNDeviceApplicationId(String deviceKey);
    public String getMPNDeviceToken(String deviceKey);
    public String getMPNDeviceFromSubscription(String subscrId);
    public Boolean deleteMPNDevice(String deviceKey);
    public void deactivateCurrentModule();
    public Boolean getIsModuleActive();
    public void replaceCurrentModule();

}
