package com.soldanor.metrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The indicators of one statistic, one for each part of the server that contributes to it; as a
 * {@link Metric} its count and value are their total.
 */
public class StatsRegistry implements Metric {

    private final List<Indicator> indicators = new CopyOnWriteArrayList<Indicator>();

    public void add(Indicator indicator) {
        indicators.add(indicator);
    }

    public int size() {
        return indicators.size();
    }

    public long getTotal() {
        long total = 0;
        for (Indicator indicator : indicators) {
            total += indicator.getValue();
        }
        return total;
    }

    /**
     * @return the mean of the indicators' values, 0 with none
     */
    public double getAverage() {
        int n = indicators.size();
        return n == 0 ? 0.0 : (double) getTotal() / n;
    }

    @Override
    public long getCount() {
        return getTotal();
    }

    @Override
    public long getValue() {
        return getTotal();
    }

    @Override
    public void snapshot(Snapshot snapshot) {
        snapshot.count = snapshot.value = getTotal();
    }
}
