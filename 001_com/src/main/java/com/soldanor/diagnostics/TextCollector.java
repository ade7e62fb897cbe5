package com.soldanor.diagnostics;

import com.soldanor.init.LogChannel;
import com.soldanor.metrics.StatsSnapshot;

/**
 * Writes each sample of the statistics as a line of "name=value" pairs to the monitoring text
 * log, at the most detailed level that log has enabled.
 */
public class TextCollector {

    private final boolean detailed;

    /**
     * @param detailed whether all the statistics are written, or only the metrics
     */
    public TextCollector(boolean detailed) {
        this.detailed = detailed;
    }

    public void collect(StatsSnapshot snapshot) {
        StringBuilder sb = new StringBuilder();
        appendSample(sb, snapshot);
        log(MonitorSetup.getTextConfig(), sb.toString());
    }

    protected void appendSample(StringBuilder sb, StatsSnapshot snapshot) {
        for (int i = 0; i < snapshot.size(detailed); i++) {
            sb.append(i == 0 ? "" : ", ").append(snapshot.getName(i)).append('=').append(snapshot.getValue(i));
        }
    }

    static void log(LogChannel channel, String line) {
        switch (MonitorSetup.levelOf(channel)) {
            case 1:
                channel.debug(line);
                break;
            case 10:
                channel.info(line);
                break;
            case 60:
                channel.warn(line);
                break;
            case 0:
                channel.error(line);
                break;
            default:
                break;
        }
    }
}
