package com.soldanor.runtime;

/**
 * Turns a text into a value, possibly failing with {@code E}.
 */
public interface Transformer<T, E extends Exception> {

    T hash(String text) throws E;
}
