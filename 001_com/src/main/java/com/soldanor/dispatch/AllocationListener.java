package com.soldanor.dispatch;

/**
 * Told when the server allocates, reuses and releases a resource of a given type.
 */
public interface AllocationListener {

    void onAllocating();

    void onAllocated(int resType);

    void onReused(int resType, int count);

    void onReleased(int resType, int modType, int refCount);
}
