package com.soldanor.interfaces.metadata;

/**
 * A device of mobile push notifications.
 */
public class MpnDeviceInfo {
}
