package com.soldanor.runtime;

/**
 * Parses a text into a value; {@code null} when the text is not valid.
 */
public interface Parser<T> {

    T parse(String text);
}
