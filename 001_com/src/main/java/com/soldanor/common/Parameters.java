package com.soldanor.common;

import java.util.Map;

/**
 * The parameters of a command, by name.
 */
public class Parameters {

    private final Map<String, String> values;

    public Parameters(Map<String, String> values) {
        this.values = values;
    }

    /** @return the value of the parameter {@code name}, or null if it is not given */
    public String get(String name) {
        return values.get(name);
    }

    /** @return the unit {@code unit}, as given: no other form of the units can be read here */
    public static String normalize(String unit) {
        return unit;
    }
}
