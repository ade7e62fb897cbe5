package com.soldanor.common;

/**
 * A notice of how a command goes, as its listener is told.
 */
public class StatusMessage {

    private final String text;

    public StatusMessage(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
