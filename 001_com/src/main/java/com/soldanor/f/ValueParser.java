package com.soldanor.f;

/**
 * Turns a string into a value.
 */
public interface ValueParser<T>
{
    T a(String value);
}
