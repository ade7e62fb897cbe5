/*
 * Receives rate values as they are added or removed, besides the range callbacks it inherits.
 */
package com.soldanor.j.cache;

public interface DoubleVisitor extends RangeListener {

    void onRateAdded(double value);

    void onRateRemoved(double value);
}
