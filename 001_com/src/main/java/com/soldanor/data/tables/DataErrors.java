package com.soldanor.data.tables;

/**
 * The kinds of data errors.
 */
public enum DataErrors {

    /** The item is refused. */
    REJECTED;

    /** @return the code of the kind: its name */
    public String code() {
        return name();
    }
}
