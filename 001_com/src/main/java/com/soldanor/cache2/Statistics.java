/*
 * Contract for statistics objects: an expiry test, a factory for new instances, and a named reset.
 */
package com.soldanor.cache2;

public interface Statistics<StatisticsProvider>
{
    boolean isExpired(StatisticsProvider p_Other);

    StatisticsProvider create();

    void reset(String p_Name);
}
