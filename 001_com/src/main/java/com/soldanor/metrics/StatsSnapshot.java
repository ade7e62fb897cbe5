package com.soldanor.metrics;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * One sample of the server's statistics: the attributes of type Integer, Long or Double of the
 * MBeans registered through {@link JmxBeans}, bean by bean in the order of registration, each named
 * after its bean type and attribute. The metrics are the first 53 of them (0 where there are fewer).
 */
public class StatsSnapshot {

    private static final int METRICS = 53;
    private static final List<String> NUMBERS = Arrays.asList(Integer.class.getName(), Long.class.getName(),
            Double.class.getName());

    private long timestamp;
    private final List<String> names = new ArrayList<String>();
    private final List<Number> values = new ArrayList<Number>();

    /**
     * Takes the sample; an attribute that cannot be read counts as 0.
     */
    public void onSample() {
        timestamp = System.currentTimeMillis();
        names.clear();
        values.clear();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (ObjectName bean : JmxBeans.getNames()) {
            MBeanAttributeInfo[] attributes;
            try {
                attributes = server.getMBeanInfo(bean).getAttributes();
            } catch (JMException e) {
                continue;
            }
            for (MBeanAttributeInfo attribute : attributes) {
                if (attribute.isReadable() && NUMBERS.contains(attribute.getType())) {
                    Object value;
                    try {
                        value = server.getAttribute(bean, attribute.getName());
                    } catch (JMException | RuntimeException e) {
                        value = null;
                    }
                    names.add(bean.getKeyProperty("type") + '.' + attribute.getName());
                    values.add(value != null ? (Number) value : Integer.valueOf(0));
                }
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param detailed whether all the statistics count, or only the metrics
     */
    public int size(boolean detailed) {
        return detailed ? values.size() : Math.min(values.size(), METRICS);
    }

    public String getName(int index) {
        return names.get(index);
    }

    public Number getValue(int index) {
        return index < values.size() ? values.get(index) : Integer.valueOf(0);
    }

    public Number getMetric1() {
        return getValue(0);
    }

    public Number getMetric2() {
        return getValue(1);
    }

    public Number getMetric3() {
        return getValue(2);
    }

    public Number getMetric4() {
        return getValue(3);
    }

    public Number getMetric5() {
        return getValue(4);
    }

    public Number getMetric6() {
        return getValue(5);
    }

    public Number getMetric7() {
        return getValue(6);
    }

    public Number getMetric8() {
        return getValue(7);
    }

    public Number getMetric9() {
        return getValue(8);
    }

    public Number getMetric10() {
        return getValue(9);
    }

    public Number getMetric11() {
        return getValue(10);
    }

    public Number getMetric12() {
        return getValue(11);
    }

    public Number getMetric13() {
        return getValue(12);
    }

    public Number getMetric14() {
        return getValue(13);
    }

    public Number getMetric15() {
        return getValue(14);
    }

    public Number getMetric16() {
        return getValue(15);
    }

    public Number getMetric17() {
        return getValue(16);
    }

    public Number getMetric18() {
        return getValue(17);
    }

    public Number getMetric19() {
        return getValue(18);
    }

    public Number getMetric20() {
        return getValue(19);
    }

    public Number getMetric21() {
        return getValue(20);
    }

    public Number getMetric22() {
        return getValue(21);
    }

    public Number getMetric23() {
        return getValue(22);
    }

    public Number getMetric24() {
        return getValue(23);
    }

    public Number getMetric25() {
        return getValue(24);
    }

    public Number getMetric26() {
        return getValue(25);
    }

    public Number getMetric27() {
        return getValue(26);
    }

    public Number getMetric28() {
        return getValue(27);
    }

    public Number getMetric29() {
        return getValue(28);
    }

    public Number getMetric30() {
        return getValue(29);
    }

    public Number getMetric31() {
        return getValue(30);
    }

    public Number getMetric32() {
        return getValue(31);
    }

    public Number getMetric33() {
        return getValue(32);
    }

    public Number getMetric34() {
        return getValue(33);
    }

    public Number getMetric35() {
        return getValue(34);
    }

    public Number getMetric36() {
        return getValue(35);
    }

    public Number getMetric37() {
        return getValue(36);
    }

    public Number getMetric38() {
        return getValue(37);
    }

    public Number getMetric39() {
        return getValue(38);
    }

    public Number getMetric40() {
        return getValue(39);
    }

    public Number getMetric41() {
        return getValue(40);
    }

    public Number getMetric42() {
        return getValue(41);
    }

    public Number getMetric43() {
        return getValue(42);
    }

    public Number getMetric44() {
        return getValue(43);
    }

    public Number getMetric45() {
        return getValue(44);
    }

    public Number getMetric46() {
        return getValue(45);
    }

    public Number getMetric47() {
        return getValue(46);
    }

    public Number getMetric48() {
        return getValue(47);
    }

    public Number getMetric49() {
        return getValue(48);
    }

    public Number getMetric50() {
        return getValue(49);
    }

    public Number getMetric51() {
        return getValue(50);
    }

    public Number getMetric52() {
        return getValue(51);
    }

    public Number getMetric53() {
        return getValue(52);
    }
}
