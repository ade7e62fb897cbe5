package com.soldanor.diagnostics;

import com.soldanor.metrics.StatsSnapshot;

/**
 * Writes each sample of the statistics as a row of comma-separated values to the monitoring
 * tabular log, after a header row of their names whenever they change.
 */
public class TabCollector {

    private final boolean detailed;
    private StatsSnapshot lastSnapshot;
    private String lastHeader;

    /**
     * @param detailed whether all the statistics are written, or only the metrics
     */
    public TabCollector(boolean detailed) {
        this.detailed = detailed;
    }

    public synchronized void collect(StatsSnapshot snapshot) {
        lastSnapshot = snapshot;
        StringBuilder sb = new StringBuilder();
        fillHeader(sb);
        if (!sb.toString().equals(lastHeader)) {
            lastHeader = sb.toString();
            TextCollector.log(MonitorSetup.getTabConfig(), lastHeader);
        }
        sb.setLength(0);
        appendSample(sb, snapshot);
        TextCollector.log(MonitorSetup.getTabConfig(), sb.toString());
    }

    public void fillHeader(StringBuilder sb) {
        sb.append("Timestamp");
        for (int i = 0; i < lastSnapshot.size(detailed); i++) {
            sb.append(',').append(lastSnapshot.getName(i));
        }
    }

    protected void appendSample(StringBuilder sb, StatsSnapshot snapshot) {
        sb.append(snapshot.getTimestamp());
        for (int i = 0; i < snapshot.size(detailed); i++) {
            sb.append(',').append(snapshot.getValue(i));
        }
    }
}
