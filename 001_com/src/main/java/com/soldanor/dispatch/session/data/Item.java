package com.soldanor.dispatch.session.data;

import com.soldanor.body.decode.ValueList;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.Splitter;

/**
 * A header whose value is a comma-separated list of elements, each a token or a
 * {@code name=value} pair.
 */
public class Item {

    private final Response data;

    public Item(Response data) {
        this.data = data;
    }

    public Response getData() {
        return data;
    }

    /**
     * @return true if an element is named {@code key}, ignoring case.
     */
    public boolean containsKey(String key) {
        for (Response element : toValueList()) {
            if (nameOf(element).equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the value of the {@code name=value} element so named, ignoring case, or {@code null}.
     */
    public Field getField(String name) {
        for (Response element : toValueList()) {
            int eq = element.indexOf("=");
            if (eq >= 0 && nameOf(element).equalsIgnoreCase(name)) {
                return new Field(Response.of(element.asString().substring(eq + 1).trim()));
            }
        }
        return null;
    }

    /**
     * @return the elements, trimmed, without the empty ones.
     */
    public ValueList toValueList() {
        ValueList list = new ValueList();
        Splitter parts = data.split(",");
        while (parts.hasNext()) {
            String element = parts.next().asString().trim();
            if (!element.isEmpty()) {
                list.add(Response.of(element));
            }
        }
        return list;
    }

    public Entry toEntry() {
        return new Entry(toValueList());
    }

    private static String nameOf(Response element) {
        int eq = element.indexOf("=");
        return (eq < 0 ? element.asString() : element.asString().substring(0, eq)).trim();
    }
}
