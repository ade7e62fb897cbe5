package com.soldanor.mpn;

/**
 * The control of the mobile push notifications module.
 */
public interface MPNController {

    int getMaxDevices();

    void setMaxDevices(int maxDevices);
}
