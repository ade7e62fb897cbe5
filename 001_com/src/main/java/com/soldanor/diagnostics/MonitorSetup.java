/*
 * Looks up two log channels once at class load. installCollectors then registers a text collector
 * and a tab collector with the JMX beans, each only if its channel has some level enabled.
 * computeLevel turns a channel's enabled levels into a code, and a negative code skips that
 * collector. Collectors come from the kext monitor factory when one is registered and returns one;
 * otherwise they are built directly with the detailed flag from MonitorOptions.
 */
package com.soldanor.diagnostics;

import com.soldanor.control.KextRegistry;
import com.soldanor.init.LogChannel;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.options.MonitorOptions;

public class MonitorSetup {

    private static final LogChannel textConfig;
    private static final LogChannel tabConfig;

    static {
        // Unpacks the two lookup names used below
        String[] names = {"", ""};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 72;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (108 ^ key));
                pos++;
            } while (pos < chars.length);
            names[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        // The second unpacked name feeds the text channel and the first feeds the tab channel, so
        // swapping the indexes would swap which channel gates which collector.
        textConfig = LogChannel.forName(names[1]);
        tabConfig = LogChannel.forName(names[0]);
    }

    private MonitorSetup() {
    }

    /**
     * Checks run from most to least verbose, so the first enabled level wins: a channel with both
     * debug and error on gives 1. Error alone gives 0, which still installs a collector. Only a
     * channel with nothing enabled gives -1.
     */
    private static int computeLevel(LogChannel channel) {
        if(channel.isDebugEnabled()) {
            return 1;
        }

        if(channel.isInfoEnabled()) {
            return 10;
        }

        if(channel.isWarnEnabled()) {
            return 60;
        }

        if(channel.isErrorEnabled()) {
            return 0;
        }

        return -1;
    }

    public static void installCollectors() {
        int textLevel = MonitorSetup.computeLevel(MonitorSetup.textConfig);
        int tabLevel = MonitorSetup.computeLevel(MonitorSetup.tabConfig);
        boolean detailed = MonitorOptions.isDetailed();
        // A missing kext or a kext without a factory leaves factory null, so neither create call
        // below is made.
        KextMonitorFactory factory = KextRegistry.kext == null ? null : KextRegistry.kext.getMonitorFactory();
        if(textLevel >= 0) {
            TextCollector textCollector = factory == null ? null : factory.createTextCollector(detailed);
            // A factory may decline by returning null, and the directly built collector keeps
            // registration from being skipped.
            if(textCollector == null) {
                textCollector = new TextCollector(detailed);
            }

            JmxBeans.registerTextCollector(textCollector);
        }

        if(tabLevel >= 0) {
            TabCollector tabCollector = factory == null ? null : factory.createTabCollector(detailed);
            if(tabCollector == null) {
                tabCollector = new TabCollector(detailed);
            }

            JmxBeans.registerTabCollector(tabCollector);
        }
    }

    static int levelOf(LogChannel channel) {
        return MonitorSetup.computeLevel(channel);
    }

    static LogChannel getTextConfig() {
        return MonitorSetup.textConfig;
    }

    static LogChannel getTabConfig() {
        return MonitorSetup.tabConfig;
    }
}
