/*
 * Observer contract: validity, key, error reporting, readiness flag and item source delivery.
 */
package com.soldanor.itemcache;

public interface ItemObserver {
    boolean isValid();

    String getKey();

    void onError(Throwable e);

    void setReady(boolean choice);

    void setSource(ItemSource v);
}
