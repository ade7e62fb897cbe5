package com.soldanor.message.format;

/**
 * Characters of the field format of update messages.
 */
public final class FieldFormat {

    /**
     * Separates the values of an update, so a value's own must be escaped.
     */
    public static final char RESERVED_CHAR = '|';

    private FieldFormat() {
    }
}
