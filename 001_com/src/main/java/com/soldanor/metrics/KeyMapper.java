package com.soldanor.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the objects that go, under the key each maps to.
 */
public abstract class KeyMapper<T> {

    private final Map<String, Long> counts = new HashMap<String, Long>();

    public abstract String keyOf(T object);

    public synchronized void remove(T object) {
        String key = keyOf(object);
        Long count = counts.get(key);
        counts.put(key, count == null ? 1L : count + 1L);
    }

    /**
     * @param key the only key wanted, or null (or empty) for all
     * @return the counts by key
     */
    public synchronized Map<String, Long> getCounts(String key) {
        Map<String, Long> result = new HashMap<String, Long>();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            if (key == null || key.isEmpty() || key.equals(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
