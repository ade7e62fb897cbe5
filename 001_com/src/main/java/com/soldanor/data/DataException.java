package com.soldanor.data;

/**
 * Thrown when an item's data can't be had: its code, its message and the item.
 */
public class DataException extends Exception {

    private final String code;
    private final String item;

    public DataException(String code, String message, String item) {
        super(message);
        this.code = code;
        this.item = item;
    }

    /** @return the message, with the item, as it is logged */
    public String getLogMessage() {
        return getMessage() + " " + item + " (" + code + ")";
    }

    /** @return whether asking again may succeed: no failure made here says so */
    public boolean isRetryable() {
        return false;
    }
}
