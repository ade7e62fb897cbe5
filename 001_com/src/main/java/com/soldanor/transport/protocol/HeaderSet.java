package com.soldanor.transport.protocol;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The head of an answer: its status line, then its header lines in the order they were added.
 */
public final class HeaderSet {

    private static final String CRLF = "\r\n";

    private final String statusLine;
    private final List<String> lines = new ArrayList<>();

    public HeaderSet(String statusLine) {
        this.statusLine = statusLine;
    }

    /** Adds a header line; one with no name is left out. */
    public void add(String name, String value) {
        if (name != null && !name.isEmpty()) {
            lines.add(name + ": " + value);
        }
    }

    public byte[] toBytes(Charset charset) {
        StringBuilder head = new StringBuilder(statusLine).append(CRLF);
        for (String line : lines) {
            head.append(line).append(CRLF);
        }
        return head.append(CRLF).toString().getBytes(charset);
    }
}
