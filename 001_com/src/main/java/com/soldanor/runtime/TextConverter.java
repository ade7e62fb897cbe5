package com.soldanor.runtime;

/**
 * Converts a text into another, possibly failing with {@code E}.
 */
public interface TextConverter<E extends Exception> {

    String convert(String text) throws E;
}
