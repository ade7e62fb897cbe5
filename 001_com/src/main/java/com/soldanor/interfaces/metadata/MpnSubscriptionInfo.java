package com.soldanor.interfaces.metadata;

/**
 * A subscription of mobile push notifications.
 */
public class MpnSubscriptionInfo {
}
