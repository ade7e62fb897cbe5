package com.soldanor.runtime.scheduler;

/**
 * Told the sizes sampled from a queue or a pool.
 */
public interface SizeListener {

    void onSize(long size);

    void onWeightedSize(int weight, long totalSize);
}
