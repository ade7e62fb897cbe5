package com.soldanor.runtime;

/**
 * Walks the parts of a text between the occurrences of a separator.
 */
public final class Splitter {

    private final String text;

    private final String separator;

    // start of the next part, -1 when none is left
    private int position;

    Splitter(String text, String separator) {
        this.text = text;
        this.separator = separator;
    }

    public boolean hasNext() {
        return position >= 0;
    }

    public Response next() {
        int end = text.indexOf(separator, position);
        Response part = Response.of(text.substring(position, end < 0 ? text.length() : end));
        position = end < 0 ? -1 : end + separator.length();
        return part;
    }
}
